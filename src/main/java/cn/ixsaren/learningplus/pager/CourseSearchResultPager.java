/*
 * Shows paged course search results for a keyword, or failing that a tag, in a pull-to-refresh
 * list. initData and a pull-down reset currentPager to 1, and a pull-up increments it. Each of
 * them calls loadDataFromServer, whose callback stores datas and totPage and calls loadData.
 * loadData replaces the adapter contents on page 1 and appends them on later pages. Tapping a row
 * opens TrainCourseDetailActivity with the extras built by courseBundle. currentPager is the state
 * shared by the request, its callback and loadData, so it must hold the requested page until the
 * callback has run.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.adapter.CouserResutlAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.SearchCourseResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CourseSearchResultPager extends BasePager implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private CouserResutlAdapter mAdapter;

	private String searchName;
	private String searchTag;

	private List<HotCourse> datas;

	/**
	 * One-based page number, sent as "courseTrain.curPage".
	 */
	public int currentPager = 1;
	// 总页码
	private int totPage;
	private View listNoMoreView;
	/**
	 * Sent under the "from" key so the detail screen receives this pager's name.
	 */
	private String formName = "CourseSearchResultPager";

	public CourseSearchResultPager(Activity mActivity, String searchName,
			String searchTag) {
		super(mActivity);
		this.searchName = searchName;
		this.searchTag = searchTag;
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.layout_course_search_result, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.course_listview);
		
		listNoMoreView = View.inflate(mActivity,
				R.layout.pull_to_refresh_footer_no_more, null);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		addEmptyView(mListView);
		
		return view;
	}

	@Override
	public void initData() {
		isLoading = true;

		// The no-more footer is added only when the list has no footer, so calling initData again
		// does not stack a second one.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}
		currentPager = 1;
		loadDataFromServer(searchName, searchTag, "post");
	}

	/**
	 * Only search_name is sent, as "courseTrain.title"; search_tag is used only in the empty-list
	 * message. The search type is fixed at "COURSE", and the current user id goes with each
	 * request.
	 */
	private void loadDataFromServer(final String search_name,final String search_tag, String method){
		RequestVo reqVo = new RequestVo();
		reqVo.context = mBaseActivity;
		reqVo.jsonToBean = new SearchCourseResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/mobileSearch.action");

		reqVo.putRequestData("courseTrain.curPage", "" + currentPager);
		reqVo.putRequestData("search_type", "COURSE");
		reqVo.putRequestData("courseTrain.title", search_name);
		reqVo.putRequestData("courseTrain.user_id", mUser.getUserId());
		getDataFromServer(reqVo, new BaseActivity.DataCallback<SearchCourseResult>() {
			@Override
			public boolean processData(SearchCourseResult bean) {
				// On failure, datas and totPage keep their previous values, but the empty message,
				// empty view and progress dialog are still updated. A failed pull ends its refresh,
				// and a failed pull-up puts the page number back, so the next pull asks for it again.
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
				} else {
					if (currentPager > 1) {
						currentPager--;
					}
					mListView.onRefreshComplete();
				}
				// When the name is empty the message quotes the tag, for example a search by tag
				// alone reports that nothing matched that tag.
				if (TextUtils.isEmpty(search_name)) {
					setEmptyMsg("没有找到'" + search_tag + "'相关的课程");
				}else{
					setEmptyMsg("没有找到'" + search_name + "'相关的课程");
				}
				updataEmptyView(datas);
				closeProgressDialog();
				return true;
			}
		}, true, method, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts 1 to turn the list position into an adapter index, so position 1 maps to the
		// first course.
		HotCourse mCourse = mAdapter.getItem(position - 1);
		toDetail(mCourse);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPager = 1;
		loadDataFromServer(searchName, searchTag, "post");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request. If the request fails, the callback steps it
		// back, so a failed request for page 3 leaves currentPager at 2.
		currentPager++;
		loadDataFromServer(searchName, searchTag, "post");
	}

	@Override
	public void loadData() {
		isLoading = true;
		// Ends the refresh spinner here because a successful callback calls loadData instead of
		// completing the refresh itself.
		mListView.onRefreshComplete();
		if (null == mAdapter) {
			mAdapter = new CouserResutlAdapter(mActivity);
			mAdapter.initDatas(datas);
			mListView.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		mAdapter.setSearchName(searchName);

		UIUtil.selectorMode(currentPager, totPage, mListView);
		// 判断加载第几页
		if (currentPager == 1) {// 第一页数据
			// Page 1 replaces the whole list and scrolls back to the top, so a pull-down after
			// viewing page 3 shows only fresh first-page results.
			mAdapter.initDatas(datas);
			UIUtil.setSelectionTop(mListView, mAdapter);
		} else {// 多页数据情况
			mAdapter.appendDatas(datas);
		}
	}
	
	private void toDetail(HotCourse course) {
		Intent intent = new Intent(mActivity, TrainCourseDetailActivity.class);
		intent.putExtra("bundle", courseBundle(course, formName));
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/** The bundle TrainCourseDetailActivity reads; TrainCoursePagerNew and TrainMyCoursePager share it. */
	static Bundle courseBundle(HotCourse course, String formName) {
		// Every course opened this way is marked as not downloaded and of type "TRAIN". The
		// picture path goes through TrainCommenUtils.getUrl before it is stored.
		Bundle bundle = new Bundle();

		bundle.putBoolean("is_Download", false);

		bundle.putLong("course_id", course.getObject_id());
		bundle.putString("type", "TRAIN");
		bundle.putInt("class_id", course.getClass_id());
		bundle.putInt("room_id", course.getRoom_id());
		bundle.putInt("c_id", course.getC_id());
		bundle.putString("courseName", course.getName());
		bundle.putString("from", formName);

		bundle.putString("pictureUrl",
				TrainCommenUtils.getUrl(course.getPicture()));
		return bundle;
	}
}
