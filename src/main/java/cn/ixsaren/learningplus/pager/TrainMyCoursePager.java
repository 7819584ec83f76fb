package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.adapter.CouserResutlAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.result.SearchCourseResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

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
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getMyCourseList", new SearchCourseResult(), "暂无课程", "center.id", userId);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new CouserResutlAdapter(mActivity);
	}

	/** Opens the course with the bundle CourseSearchResultPager gives TrainCourseDetailActivity. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HotCourse course = (HotCourse) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_Download", false);
		bundle.putLong("course_id", course.getObject_id());
		bundle.putString("type", "TRAIN");
		bundle.putInt("class_id", course.getClass_id());
		bundle.putInt("room_id", course.getRoom_id());
		bundle.putInt("c_id", course.getC_id());
		bundle.putString("courseName", course.getName());
		bundle.putString("from", "TrainMyCoursePager");
		bundle.putString("pictureUrl", TrainCommenUtils.getUrl(course.getPicture()));
		mBaseActivity.intoActivity(TrainCourseDetailActivity.class, bundle);
	}
}
