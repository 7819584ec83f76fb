/*
 * Base for a paged pull-to-refresh list inside a header pager. initView builds the list with its
 * empty view and no-more footer; initData resets to page 1 and calls the subclass's
 * loadDataFromServer, and each pull-up asks for the next page. A successful reply, for instance
 * fetched through loadPage, sets datas and totPage and calls loadData, which creates or refreshes
 * the adapter, replaces or appends rows, and turns pulling off at the last page.
 */
package cn.ixsaren.learningplus.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.PageResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 
 * 带分页列表的详情页基类
 * 
 */
public abstract class BaseClassDetailPager<T> extends BaseHeaderPager
implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

public BaseListViewAdapter mAdapter;
	/**
	 * One-based page number, reset to 1 by initData and raised by one on each pull-up.
	 */
	public int currentPager = 1;
	public int totPage;

	public boolean isRegister;
	private View listNoMoreView;

	private View view;

	public List<T> datas;

	public PullToRefreshListView mListView;

	/**
	 * 
	 * @param mActivity
	 */
	public BaseClassDetailPager(Activity mActivity) {
		super(mActivity);
	};

	public View getScrollableView() 
	{
		return mListView;
	}

	/**
	 * 填充布局 作用：初始化对应的View
	 */
	public View initView() {
		view = View.inflate(mContext, R.layout.pager_class_course, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mlistview);
		listNoMoreView = View.inflate(mActivity,
				R.layout.pull_to_refresh_footer_no_more, null);
		mListView.setOnRefreshListener(this);
		addEmptyView(mListView);
		emptyTextView.setOnClickListener(this);
		emptyTextView.setVisibility(View.GONE);
		return view;
	}

	/******************************* 数据处理 *******************************/
	/**
	 * 初始化加载数据 作用：绑定数据
	 */
	public void initData() {
		isLoading = true;
		Drawable drawable = mBaseActivity.getResources().getDrawable(
				R.drawable.train_listview_selector_tran);
		mListView.getRefreshableView().setSelector(drawable);
		// The no-more footer is set only while the list has no footer, so repeated initData calls
		// do not add it again.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}
		currentPager = 1;
		loadDataFromServer();
	}

	/**
	 * 加载网络数据
	 */
	public abstract void loadDataFromServer();
	
	public abstract BaseListViewAdapter getAdapter();
	
	public void onClick(View v) {
		switch (v.getId()) {
		// 无数据时的点击事件
		case R.id.tv_no_data:
			loadDataFromServer();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request, so loadPage sends the next page number.
		currentPager += 1;
		loadDataFromServer(); // 请求服务器
	}

	public void loadData() {
		mListView.onRefreshComplete();
		if (mAdapter == null) {
			mAdapter = getAdapter();
			mAdapter.initDatas(datas);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Page 1 replaces the rows and scrolls to the top; later pages append to them.
		if (currentPager == 1) { // 刷新
			mAdapter.initDatas(datas);
			setSelectionTop();
		} else {
			mAdapter.appendDatas(datas);
		}
		// 没有更多的数据了
		if (currentPager >= totPage) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listNoMoreView.setVisibility(View.VISIBLE);
		} else { // 还有数据，可以上拉加载
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listNoMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests page currentPager from /appws/user/{action}.action with the given name, value pairs
	 * and shows it as TrainClassAssessPager does; the reply is cached under the pager's class name.
	 */
	protected void loadPage(String action, PageResult<T> result, String emptyMsg, String... params) {
		loadPage(getClass().getSimpleName(), "curPage", action, result, emptyMsg, params);
	}

	/** loadPage with the cache index and the name that the page number is sent under. */
	protected void loadPage(String index, String pageKey, String action, PageResult<T> result,
			final String emptyMsg, String... params) {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = result;
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/" + action + ".action");
		reqVo.putRequestData(pageKey, "" + currentPager);
		// params are name, value pairs, so their count must be even; an odd count reads past the
		// end and throws. Example: loadPage("myCourse", result, msg, "type", "1") sends curPage
		// and type=1 to /appws/user/myCourse.action.
		for (int i = 0; i < params.length; i += 2) {
			reqVo.putRequestData(params[i], params[i + 1]);
		}
		getDataFromServer(reqVo, new BaseActivity.DataCallback<PageResult<T>>() {
			@Override
			public boolean processData(PageResult<T> bean) {
				// On failure datas keeps its previous value, so updataEmptyView below judges the
				// rows from the last good page.
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
					setEmptyMsg(emptyMsg);
				} else {
					setEmptyMsg(R.string.train_load_failed);
				}
				updataEmptyView(datas);
				mListView.onRefreshComplete();
				closeProgressDialog();
				// Returning true lets BaseHandler still show its toast for failure states.
				return true;
			}
		}, true, "post", index);
	}

	public void setSelectionTop() {
		// Scrolls only when the list is shown and has rows.
		if(mListView.getVisibility() == View.VISIBLE && mAdapter.getCount() > 0){
			mListView.getRefreshableView().setSelection(0);
		}
	}
		
	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
}
