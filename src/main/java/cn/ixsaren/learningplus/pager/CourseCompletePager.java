/*
 * Shows one row per course that has fully downloaded videos, built from the completed download
 * records in CacheCourseDao for the current user. initData groups the records by typeId, counting
 * videos and summing sizes. upDataUI keeps the rows in step with download and delete events,
 * either by adjusting counts in place or by rebuilding from the database. Tapping a row opens
 * CompletedVideoActivity for that course.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.CompletedVideoActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.utils.FileUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已缓存完成的课程：每个 typeId 一行（课程名、图片、视频数 completed_num、总大小 addTotalSize），
 * 点击进入该课程的已缓存视频。
 */
public class CourseCompletePager extends BasePager implements AdapterView.OnItemClickListener {
	private ListView listView;
	private CacheCourseAdapter adapter;

	public CourseCompletePager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.pager_course_complete, null);
		listView = (ListView) view.findViewById(R.id.lv_cache_course);
		listView.setOnItemClickListener(this);
		addEmptyView(listView);
		setEmptyMsg("暂无缓存完成的课程");
		adapter = new CacheCourseAdapter();
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
		isLoading = true;
		List<HotCourse> courses = new ArrayList<HotCourse>();
		// Groups records by typeId in first-seen order. For example, records A(10 bytes), A(20),
		// B(5) give row A with 2 videos and 30 bytes, and row B with 1 video and 5 bytes. The
		// first record of a course supplies the name and picture.
		for (DownLoadInfo info : new CacheCourseDao(mActivity).getAllCompleteInfos(mUser.getUserId())) {
			HotCourse course = find(courses, info.getTypeId());
			if (course == null) {
				course = new HotCourse();
				course.setTypeId(info.getTypeId());
				course.setName(info.getCourseName());
				course.setPicture(info.getCoursePic());
				courses.add(course);
			}
			course.setCompleted_num(course.getCompleted_num() + 1);
			course.setAddTotalSize(course.getAddTotalSize() + info.getTotalSize());
		}
		// initDatas replaces the adapter's rows wholesale, so calling initData again never
		// duplicates rows.
		adapter.initDatas(courses);
		updataEmptyView(courses);
	}

	/**
	 * state 0: the course's videos were all deleted; 1: a video finished downloading (the rows are
	 * read again); 2: some videos were deleted (delTotalSize, delVideoNum).
	 */
	public void upDataUI(HotCourse course, int state) {
		List<HotCourse> courses = adapter.getDatas();
		HotCourse row = find(courses, course.getTypeId());
		// A finished video rebuilds the rows from the database, which may already hold videos whose
		// messages are still queued, so counting each message again would count them twice.
		if (state == 1) {
			initData();
			return;
		}
		// An event for a course with no row here changes nothing, but still refreshes the list and
		// the empty view.
		if (row != null) {
			if (state == 2) {
				// For example, a row of 5 videos and 500 bytes, after deleting 2 videos of 200
				// bytes, becomes 3 videos and 300 bytes.
				row.setCompleted_num(row.getCompleted_num() - course.getDelVideoNum());
				row.setAddTotalSize(row.getAddTotalSize() - course.getDelTotalSize());
			}
			// State 0 always drops the row; state 2 drops it once the count falls to zero or
			// below.
			if (state == 0 || row.getCompleted_num() <= 0) {
				courses.remove(row);
			}
		}
		adapter.notifyDataSetChanged();
		updataEmptyView(courses);
	}

	/**
	 * Linear search that returns the first row whose typeId matches, or null. TextUtils.equals
	 * counts two null ids as equal.
	 */
	private HotCourse find(List<HotCourse> courses, String typeId) {
		for (HotCourse course : courses) {
			if (TextUtils.equals(course.getTypeId(), typeId)) {
				return course;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HotCourse course = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// CompletedVideoActivity gets the course under the keys typeId and courseName.
		bundle.putString("typeId", course.getTypeId());
		bundle.putString("courseName", course.getName());
		mBaseActivity.intoActivity(CompletedVideoActivity.class, bundle);
	}

	/**
	 * Row view: picture, name, and an info line such as "3个视频  " followed by the formatted total
	 * size. Recycled views are reused when the list passes one in.
	 */
	class CacheCourseAdapter extends BaseListViewAdapter<HotCourse> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_cache_course, null);
			}
			HotCourse course = datas.get(position);
			((SmartImageView) BaseViewHolder.get(convertView, R.id.iv_cache_course))
					.setImageUrl(TrainCommenUtils.getUrl(course.getPicture()));
			((TextView) BaseViewHolder.get(convertView, R.id.tv_cache_course_name)).setText(course.getName());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_cache_course_info)).setText(course
					.getCompleted_num() + "个视频  " + FileUtils.formatFileSize(course.getAddTotalSize()));
			return convertView;
		}
	}
}
