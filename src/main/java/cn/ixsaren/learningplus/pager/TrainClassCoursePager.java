/*
 * Shows a paged, pull-up-to-load list of a training class's courses, each row with a picture, a
 * name and a bar of completed over total class hours. initData draws whatever datas and totPage
 * hold, as stored by setDataInfos. Further pages come from loadDataFromServer, which
 * onPullUpToRefresh calls after raising currentPager. Both paths meet in loadData, which replaces
 * the rows on page 1, appends them on later pages, and turns pulling off at the last page. Tapping
 * a row opens the course detail screen only once setIsRegister has marked the user as enrolled.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseHeaderPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.ClassCourseResult;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 课程
 */
public class TrainClassCoursePager extends BaseHeaderPager implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = "TrainClassCoursePager";
	/**
	 * 1-based number of the page last requested, compared with totPage to decide whether pulling
	 * up may load more.
	 */
	private int currentPager = 1;
	private View view;
	private CustomViewPager mViewPager;
	private PullToRefreshListView mListView;
	private MyClassCourseAdapter mAdapter;
	/**
	 * Rows of the page last received, set by setDataInfos or by the server callback.
	 */
	private List<HotCourse> datas;
	private int totPage;
	private View listNoMoreView;

	private boolean isRegister;
	private String classId;

	public TrainClassCoursePager(Activity mActivity, CustomViewPager mViewPager,
			String classId) {
		super(mActivity);
		this.mViewPager = mViewPager;
		this.classId = classId;
	}

	@Override
	public View initView() {

		view = View.inflate(mContext, R.layout.pager_class_course, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mlistview);
		listNoMoreView = View.inflate(mActivity,
				R.layout.pull_to_refresh_footer_no_more, null);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		isLoading = true;
		// The no-more footer is added only while the list has no footer, so a repeated initData
		// does not stack a second one.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}
		LogerUtil.d(TAG, "initData");

		loadData();
	}

	/**
	 * 
	 * 获取数据
	 */
	private void loadDataFromServer() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mContext;
		reqVo.jsonToBean = new ClassCourseResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/getClassCourseList.action");
		// Sends the page that onPullUpToRefresh has just raised currentPager to.
		reqVo.putRequestData("curPage", "" + currentPager);
		reqVo.putRequestData("user_id", mUser.getUserId());
		reqVo.putRequestData("class_id", classId);
		getDataFromServer(reqVo, new BaseActivity.DataCallback<ClassCourseResult>() {
			@Override
			public boolean processData(ClassCourseResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
				} else {
					// A failed pull-up ends its refresh and puts the page number back, so the next
					// pull asks for the same page.
					currentPager--;
					mListView.onRefreshComplete();
				}
				closeProgressDialog();
				return true;
			}
		}, true, "post", "" + classId);
	}

	@Override
	public void loadData() {
		// Ends any running pull before the rows change, on the first load and on later pages
		// alike.
		mListView.onRefreshComplete();
		// The first call creates and attaches the adapter with the current rows. Later calls only
		// notify it before the page-1 or append step below.
		if (mAdapter == null) {
			mAdapter = new MyClassCourseAdapter();
			mAdapter.initDatas(datas);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Page 1 replaces the rows and scrolls to the top. Later pages add to the end, so after
		// pulling from page 1 to 2 the second page's rows follow the first.
		if (currentPager == 1) {
			mAdapter.initDatas(datas);
			setSelectionTop();
		} else {
			mAdapter.appendDatas(datas);
		}
		// With totPage 3, pages 1 and 2 keep pulling from the end enabled, while page 3 disables
		// pulling and shows the no-more footer. A totPage of 0 disables it already on page 1.
		if (currentPager >= totPage) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mListView.isShowNoMoreView(true);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}

	/**
	 * 列表可见且有数据时，滚动到第一条
	 */
	public void setSelectionTop() {
		if (mListView.getVisibility() == View.VISIBLE && mAdapter.getCount() > 0) {
			mListView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPager = currentPager + 1;
		loadDataFromServer();
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	class MyClassCourseAdapter extends BaseListViewAdapter<HotCourse> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View
						.inflate(mActivity,
								R.layout.item_train_class_course, null);
			}
			SmartImageView courseImgView = BaseViewHolder.get(convertView,
					R.id.iv_course_img);
			TextView cousreTitleView = BaseViewHolder.get(convertView,
					R.id.tv_course_title);
			TextView studyCountView = BaseViewHolder.get(convertView,
					R.id.tv_learn_course_count);
			ProgressBar studyCountBarView = BaseViewHolder.get(convertView,
					R.id.pbar_learn_course_count);
			HotCourse hotCourse = datas.get(position);
			String picUrl = TrainCommenUtils.getUrl(hotCourse.getPicture());
			courseImgView.setImageUrl(picUrl);
			cousreTitleView.setText(hotCourse.getName());
			// The bar's maximum is the course's total hours and its progress the completed count.
			// For example, 3 of 10 shows "已学习3/10课时" with the bar at 3 of 10.
			int progress = hotCourse.getCompleted_num();
			int max = hotCourse.getHout_count();
			studyCountView.setText("已学习" + progress + "/" + max + "课时");
			studyCountBarView.setMax(max);
			studyCountBarView.setProgress(progress);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unregistered users only get a toast and never reach the detail screen.
		if (!isRegister) {
			ToastUtils.showToast(mActivity, "您还没有报名，请先去报名。");
			return;
		} else {
			// The pull-to-refresh list view carries a header row, so the first course arrives as
			// position 1 and is item 0 in the adapter.
			HotCourse course = mAdapter.getItem(position - 1);
			Bundle bundle = new Bundle();
			// Marks the course as opened from a class, not for download, and with the user signed
			// up.
			bundle.putBoolean("is_Download", false);
			bundle.putBoolean("isSignUp", true);
			bundle.putLong("course_id", course.getObject_id());
			bundle.putInt("c_id", course.getC_id());
			bundle.putInt("class_id", course.getClass_id());
			bundle.putInt("room_id", course.getRoom_id());
			bundle.putString("courseName", course.getName());
			bundle.putString("type", "CLASS");
			bundle.putString("from", "TrainClassCoursePager");
			bundle.putString(
					"pictureUrl",
					TrainCommenUtils.getUrl(course.getPicture()));
			mBaseActivity.intoActivity(TrainCourseDetailActivity.class, bundle);
		}
	}

	/**
	 * Only stores the rows and page count. Nothing is drawn until loadData runs, for example
	 * through initData.
	 */
	public void setDataInfos(ClassCourseResult bean) {
		datas = bean.getDatas();
		totPage = bean.getTotPage();
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
}
