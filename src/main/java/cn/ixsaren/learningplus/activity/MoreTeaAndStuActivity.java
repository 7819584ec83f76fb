/*
 * Lists the students or teachers of one class in a pull-to-refresh list, loaded page by page from
 * the server. The intent's "bundle" extra supplies type and classId; type chooses the title, the
 * endpoint, the result bean and the empty-list text. Pulling down resets currentPager to 1 and
 * pulling up advances it, and both call loadDataFromServer. Its callback stores the received page
 * in datas and totPage and hands over to myLoadData, which replaces the adapter's rows on page 1
 * and appends them on later pages.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.MoreStudentResutl;
import cn.ixsaren.learningplus.bean.result.MoreTeacherResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 点击的是教师还是学生，这个类型不同的 加载数据时，才会不一样
 */
public class MoreTeaAndStuActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private View back;
	
	private PullToRefreshListView mListView;
	private View listNoMoreView;
	private MorePersonAdapter mAdapter;
	
	/**
	 * Holds only the page of users from the latest successful response.
	 */
	private List<User> datas;
	/**
	 * currentPager is 1-based and sent as mobilePerson.curPage; totPage comes from the last
	 * successful response and, with currentPager, decides the footer in myLoadData.
	 */
	private int totPage,currentPager;
	
	private String classId;
	private String type;//老师或学生
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_more_tea_and_stu);
	}

	@Override
	protected void initView() {
		setImmergeState();
		String titleName = "";
		Intent intent = getIntent();
		// Without an intent or bundle, type and classId stay null, the title stays empty and
		// loadDataFromServer sends no request, since it only acts on "student" or "teacher".
		if(intent!=null){
			Bundle bundle = intent.getBundleExtra("bundle");
			if(bundle!=null){
				type = bundle.getString("type");
				classId = bundle.getString("classId");
			if("student".equals(type)){
				titleName = "班级学员";
			}else if("teacher".equals(type)){
				titleName = "班级教师";
				}
			}
		}
		setMyTitleBar(titleName, SysProperty.TitleBarType.NormalTitleBar);
		mListView = (PullToRefreshListView) findViewById(R.id.more_person_listview);
		back = findViewById(R.id.back);
		//添加空列表时的提示视图
		addEmptyView(mListView);
		listNoMoreView = View.inflate(this, R.layout.pull_to_refresh_footer_no_more, null);//加载更多数据，如果没有更多了，提示给用户。
		mListView.setOnRefreshListener(this);
				
	}

	@Override
	protected void initData() {
		// The no-more footer is attached only when the list has no footer yet, so a repeated
		// initData does not add it twice.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}
		currentPager = 1;
		loadDataFromServer(type);
		
	}
	
	/**
	 * Both branches send the same paging and class parameters and differ only in endpoint, result
	 * bean and empty-list text.
	 */
	private void loadDataFromServer(final String type){
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		if("student".equals(type)){
			reqVo.jsonToBean = new MoreStudentResutl();//学生
			reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getClassPersonList.action");
			reqVo.putRequestData("mobilePerson.curPage", currentPager+"");
			reqVo.putRequestData("mobilePerson.class_id", classId);
			getDataFromServer(reqVo, new DataCallback<MoreStudentResutl>() {

				@Override
				public boolean processData(MoreStudentResutl bean) {
					if (bean.requestState == SysProperty.RequestState.Success) {
						datas = bean.getDatas();
						totPage = bean.getTotPage();
						myLoadData();
					} else {
						// A failed pull ends its indicator, and a failed pull-up gives its page back
						// so that the next pull asks for the same page.
						mListView.onRefreshComplete();
						// Example: a pull-up from page 2 set currentPager to 3, and on failure it
						// returns to 2. Page 1 is never lowered.
						if (currentPager > 1) {
							currentPager--;
						}
					}
					// The empty-list text is set after every response, success or failure.
					setEmptyMsg("找不到班级学员");
					closeProgressDialog();
					return true;
				}
			}, true, type);
		}else if("teacher".equals(type)){
			reqVo.jsonToBean = new MoreTeacherResult();//教师
			reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getClassLecturerList.action");
			reqVo.putRequestData("mobilePerson.curPage", currentPager+"");
			reqVo.putRequestData("mobilePerson.class_id", classId);
			getDataFromServer(reqVo, new DataCallback<MoreTeacherResult>() {

				@Override
				public boolean processData(MoreTeacherResult bean) {
					if (bean.requestState == SysProperty.RequestState.Success) {
						datas = bean.getDatas();
						totPage = bean.getTotPage();
						myLoadData();
					} else {
						// Same failure handling as the student branch.
						mListView.onRefreshComplete();
						if (currentPager > 1) {
							currentPager--;
						}
					}
					setEmptyMsg("找不到班级教师");
					closeProgressDialog();
					return true;
				}
			}, true, type);
		}
	}

	/**
	 * 加载数据
	 */
	private void myLoadData() {
		mListView.onRefreshComplete();
		// The adapter is created on the first successful response and reused afterwards.
		if (mAdapter == null) {
			mAdapter = new MorePersonAdapter();
			mAdapter.initDatas(datas);
			mListView.getRefreshableView().setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();//更新数据
		}
		
		// 是否显示footerView 
		UIUtil.selectorMode(currentPager,totPage,mListView);
		if(currentPager==1){//第一页时，应该清除掉已经存在的数据（如果有的话） 
			mAdapter.initDatas(datas);
			UIUtil.setSelectionTop(mListView, mAdapter);
		}else{
			// Later pages go through appendDatas with the rows of the newly received page only.
			mAdapter.appendDatas(datas);
		}
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1, so myLoadData replaces the rows instead of
		// appending.
		currentPager = 1;
		loadDataFromServer(type);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; a failed request steps it back in the callback.
		currentPager = currentPager + 1;
		loadDataFromServer(type);
		
	}
	
	/**
	 * Rows reuse convertView when the list offers one, and BaseViewHolder.get looks up the child
	 * views inside it.
	 */
	private class MorePersonAdapter extends BaseListViewAdapter<User> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MoreTeaAndStuActivity.this, R.layout.item_class_detail_people, null);
			}
			SmartImageView iv_people = (SmartImageView) BaseViewHolder.get(convertView, R.id.iv_people);
			TextView peopleName = (TextView) BaseViewHolder.get(convertView, R.id.tv_people_name);
			TextView peopleLevelName = (TextView) BaseViewHolder.get(convertView, R.id.tv_people_level_name);
			User user = datas.get(position);
			String url = TrainCommenUtils.getUrl(user.getAvatarUrl());
			// A null URL or one ending in the text "null" shows the bundled default avatar instead
			// of loading an image from the network.
			if (url != null && !url.endsWith("null")) {
				iv_people.setImageUrl(url);
			} else {
				iv_people.setImageResource(R.drawable.user_avatar_default);
			}
			peopleName.setText(user.getUserName());
			peopleLevelName.setText(user.getLevelName());
			return convertView;
		}
	}

}
