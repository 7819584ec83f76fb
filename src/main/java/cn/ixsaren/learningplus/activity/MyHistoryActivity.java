/*
 * Shows browsing history in a pull-to-refresh list, grouping rows under date headers, with rows
 * taken from the in-memory MyData lists rather than from a request. initData copies
 * MyData.historyDatas in as page 1. Pulling down replaces datas with MyData.historyNewDatas as
 * page 1, and pulling up replaces it with MyData.historyAddDatas and advances the page; every path
 * ends in myLoadData. The adapter decides for each row whether to show the date header by
 * comparing its date with the row before.
 */
package cn.ixsaren.learningplus.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.MyData;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainHistory;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.MyHistoryResult;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的浏览历史
 */
public class MyHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View back;
	private PullToRefreshListView mListView;
	private View listNoMoreView;
	private TrainHistoryAdapter mAdapter;

	private User mUser;
	private List<TrainHistory> datas;
	/**
	 * totPage is fixed at 2 because nothing here reads it from a response; with currentPager it
	 * decides the footer in myLoadData.
	 */
	private int totPage = 2, currentPager;
	/**
	 * Set to whichever row getView bound last, which follows scrolling, not list order.
	 */
	private TrainHistory lastHistory;// 最近一次显示的浏览记录
	private SparseBooleanArray sparseBooleanArray;// 每个位置是否显示日期头
	private String lastDate;// 用来记录上一条的时间，目的是用来判断上一条时间和这一条时间是不是一样。

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_my_history);
		// mUser is used only by loadDataFromServer, for the user_id parameter.
		mUser = getCurrentUser();
	}

	@Override
	protected void initView() {
		setMyTitleBar("浏览历史", SysProperty.TitleBarType.NormalTitleBar);
		setImmergeState();
		back = findViewById(R.id.back);
		mListView = (PullToRefreshListView) findViewById(R.id.my_history_listview);
		listNoMoreView = View.inflate(this, R.layout.pull_to_refresh_footer_no_more, null);// 加载更多数据，如果没有更多了，提示给用户。
		// datas is created once; refreshes clear and refill this same list rather than replacing
		// it.
		datas = new ArrayList<TrainHistory>();
	}

	@Override
	protected void initData() {
		// Attaches the no-more footer only if the list has none yet.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}

		datas.addAll(MyData.historyDatas);
		currentPager = 1;

		myLoadData();
	}

	/**
	 * 逐条比较相邻记录的日期，记录每个位置是否显示日期头
	 * 
	 * @param historyDatas
	 */
	private void isHisTopViewShow(List<TrainHistory> historyDatas) {
		for (int i = 0; i < MyData.historyDatas.size(); i++) {
			if (i == 0) {// 如果是第一个位置，需要将头显示出来。
				TrainHistory mHistory = MyData.historyDatas.get(0);
				lastDate = mHistory.getHisFormatTimeCn();
				sparseBooleanArray.put(0, true);
			} else {// 其他位置时，如果上一条数据和这一条数据的日期不相等，则需要显示头部
				TrainHistory trainHistory = MyData.historyDatas.get(i);
				String hisDate = trainHistory.getHisFormatTimeCn();
				// Example: dates A, A, B give flags true, false, true; lastDate only moves on when
				// the date changes.
				if (hisDate.equals(lastDate)) {
					sparseBooleanArray.put(i, false);
				} else {
					sparseBooleanArray.put(i, true);
					lastDate = hisDate;
				}
			}
		}
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			myFinish(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking a row only shows its position as a toast.
		ToastUtils.showToast(this, "position=" + position);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPager = 1;
		// Clearing first means datas holds only the new entries, and page 1 makes myLoadData
		// replace the adapter rows.
		datas.clear();
		datas.addAll(MyData.historyNewDatas);
		myLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPager = currentPager + 1;
		// datas now holds only the added entries, which myLoadData appends; with totPage at 2, the
		// first pull-up reaches the last page.
		datas.clear();
		datas.addAll(MyData.historyAddDatas);
		myLoadData();
	}

	/**
	 * 从服务器加载浏览历史（当前未被调用）
	 */
	@SuppressWarnings("unused")
	private void loadDataFromServer() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.jsonToBean = new MyHistoryResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/getHistory.action");
		// Sends the 1-based page as curPage and the current user's id as user_id.
		reqVo.putRequestData("curPage", currentPager + "");
		reqVo.putRequestData("user_id", mUser.getUserId());

		getDataFromServer(reqVo, new DataCallback<MyHistoryResult>() {

			@Override
			public boolean processData(MyHistoryResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					
				}
				closeProgressDialog();
				return true;
			}
		}, true, "history");
	}

	/**
	 * 加载数据
	 */
	private void myLoadData() {
		// Ends the refresh indicator before the list is updated.
		mListView.onRefreshComplete();
		if (mAdapter == null) {
			mAdapter = new TrainHistoryAdapter();
			mAdapter.initDatas(datas);
			mListView.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();// 更新数据
		}
		// 是否显示footerView
		UIUtil.selectorMode(currentPager, totPage, mListView);
		if (currentPager == 1) {// 第一页时，应该清除掉已经存在的数据（如果有的话）
			mAdapter.initDatas(datas);
			UIUtil.setSelectionTop(mListView, mAdapter);
		} else {
			mAdapter.appendDatas(datas);
		}
	}

	class TrainHistoryAdapter extends BaseListViewAdapter<TrainHistory> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyHistoryActivity.this, R.layout.item_train_my_history_listview, null);
			}
			LinearLayout hisTopView = (LinearLayout) BaseViewHolder.get(convertView, R.id.ll_his_date);
			TextView hisFromatTimeView = (TextView) BaseViewHolder.get(convertView, R.id.tv_fromat_time);
			TextView hisDateView = (TextView) BaseViewHolder.get(convertView, R.id.tv_his_date);
			TextView hisHourView = (TextView) BaseViewHolder.get(convertView, R.id.tv_his_hour);
			TextView hisNameView = (TextView) BaseViewHolder.get(convertView, R.id.tv_his_name);
			TrainHistory mHistory = datas.get(position);
			int lastPosition = position - 1;
			// The header shows on row 0 and on any row whose getHisDate differs from the previous
			// row's; for dates d1, d1, d2 it is shown, hidden, shown. The decision is made again
			// on every bind, so a recycled view never keeps the previous row's visibility.
			if (position == 0) {
				hisTopView.setVisibility(View.VISIBLE);
			} else {
				TrainHistory lastTrainHistory = datas.get(lastPosition);
				if (mHistory.getHisDate().equals(lastTrainHistory.getHisDate())) {
					hisTopView.setVisibility(View.GONE);
				} else {
					hisTopView.setVisibility(View.VISIBLE);
				}
			}
			// The header text is the formatted date and the weekday, separated by two spaces.
			hisFromatTimeView.setText(mHistory.getHisFormatTimeCn() + "  " + mHistory.getHisWeekDay());
			hisDateView.setText(mHistory.getHisDate());
			hisHourView.setText(mHistory.getHisHour());
			hisNameView.setText(mHistory.getHisName());
			lastHistory = mHistory;
			return convertView;
		}

	}

}
