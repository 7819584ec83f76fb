/*
 * Lists one user's courses, fetched by their id, and opens a course's detail screen when a row is
 * tapped. Rows are drawn by the adapter from getAdapter. initView must run before taps are
 * handled, because that is where this pager becomes the list's click listener.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.adapter.CouserResutlAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.result.SearchCourseResult;

/**
 * 个人主页：该用户的课程，点击进入课程详情
 */
public class TrainMyCoursePager extends BaseClassDetailPager<HotCourse> implements AdapterView.OnItemClickListener {
	private String userId;

	public TrainMyCoursePager(Activity mActivity, String userId) {
		super(mActivity);
		this.userId = userId;
	}

	@Override
	public View initView() {
		View view = super.initView();
		// Routes row taps to onItemClick below; without this, tapping a course does nothing.
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void loadDataFromServer() {
		// Queries getMyCourseList with center.id set to the user id passed to the constructor,
		// showing "暂无课程" when nothing comes back.
		loadPage("getMyCourseList", new SearchCourseResult(), "暂无课程", "center.id", userId);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new CouserResutlAdapter(mActivity);
	}

	/** Opens the course with the bundle CourseSearchResultPager gives TrainCourseDetailActivity. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item at the tapped position is cast to HotCourse, so the adapter must hold HotCourse
		// items.
		HotCourse course = (HotCourse) parent.getItemAtPosition(position);
		mBaseActivity.intoActivity(TrainCourseDetailActivity.class,
				CourseSearchResultPager.courseBundle(course, "TrainMyCoursePager"));
	}
}
