/*
 * Shows the course list beneath two mutually exclusive dropdowns: a fixed type filter and a
 * category list fetched on the first open. Choosing a type clears the category. Choosing a
 * category switches type to CategoryCourser and resets the type label to the first name. Either
 * choice reloads through loadDataFromServer, which sends type and category_id. Tapping a course
 * opens TrainCourseDetailActivity with the bundle CourseSearchResultPager builds.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.SysProperty.CourseType;
import cn.ixsaren.learningplus.activity.TrainCourseDetailActivity;
import cn.ixsaren.learningplus.adapter.CouserResutlAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainTag;
import cn.ixsaren.learningplus.bean.result.SearchCourseResult;
import cn.ixsaren.learningplus.bean.result.TrainTagResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程中心：按类型筛选（CourseType）或按分类查看的课程列表
 */
public class TrainCoursePagerNew extends BaseClassDetailPager<HotCourse> implements
		AdapterView.OnItemClickListener {
	/**
	 * TYPES and TYPE_NAMES are parallel, with 7 entries each. lvFilter shows TYPE_NAMES in order,
	 * so a tapped position indexes TYPES.
	 */
	private static final String[] TYPES = { CourseType.AllCourser, CourseType.NewCourser,
			CourseType.HotCourser, CourseType.RecommendCourser, CourseType.OnlineCourser,
			CourseType.FaceCourser, CourseType.LiveCourser };
	private static final String[] TYPE_NAMES = { "全部课程", "最新发布", "热门课程", "推荐学习", "线上课程",
			"面授课程", "直播课程" };

	private TextView tvFilter;
	private TextView tvCategory;
	private ListView lvFilter;
	private ListView lvCategory;
	private List<TrainTag> tags;
	private String type = CourseType.AllCourser;
	private String categoryId = "";

	public TrainCoursePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.pager_train_course_list, null);
		((FrameLayout) view.findViewById(R.id.fl_course_list)).addView(super.initView(), 0);
		mListView.setOnItemClickListener(this);
		tvFilter = (TextView) view.findViewById(R.id.tv_course_filter);
		tvCategory = (TextView) view.findViewById(R.id.tv_course_category);
		lvFilter = (ListView) view.findViewById(R.id.lv_course_filter);
		lvCategory = (ListView) view.findViewById(R.id.lv_course_category);
		tvFilter.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		lvFilter.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, TYPE_NAMES));
		lvFilter.setOnItemClickListener(this);
		lvCategory.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_course_filter:
			hideCategoryView();
			lvFilter.setVisibility(lvFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.tv_course_category:
			hideFilterView();
			lvCategory.setVisibility(lvCategory.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			// tags stays null until a load succeeds, so the dropdown opens empty on the first tap
			// and fills in when the reply arrives. A failed load is retried on the next tap.
			if (tags == null) {
				loadCategory();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == lvFilter) {
			type = TYPES[position];
			// A type filter and a category are never sent together: choosing a type clears
			// categoryId.
			categoryId = "";
			tvFilter.setText(TYPE_NAMES[position]);
			tvCategory.setText("课程分类");
			hideFilterView();
			initData();
		} else if (parent == lvCategory) {
			type = CourseType.CategoryCourser;
			// The category rows were built from tags in the same order, so a tapped position
			// indexes tags directly.
			categoryId = "" + tags.get(position).getTag_id();
			tvCategory.setText(tags.get(position).getName());
			tvFilter.setText(TYPE_NAMES[0]);
			hideCategoryView();
			initData();
		} else {
			// The pull-to-refresh list has a header row at position 0.
			toDetail((HotCourse) mAdapter.getItem(position - 1));
		}
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getCourseList", new SearchCourseResult(), "暂无课程", "type", type, "category_id", categoryId);
	}

	private void loadCategory() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new TrainTagResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getCourseCategory.action");
		getDataFromServer(reqVo, new BaseActivity.DataCallback<TrainTagResult>() {
			@Override
			public boolean processData(TrainTagResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success && bean.getDatas() != null) {
					// tags is set only on success, and the adapter is replaced in the same step,
					// so positions and tags always match.
					tags = bean.getDatas();
					List<String> names = new ArrayList<String>();
					for (TrainTag tag : tags) {
						names.add(tag.getName());
					}
					lvCategory.setAdapter(new ArrayAdapter<String>(mContext,
							android.R.layout.simple_list_item_1, names));
				}
				return true;
			}
		}, false, "post", "TrainCoursePagerNew");
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new CouserResutlAdapter(mActivity);
	}

	/** 同 CourseSearchResultPager 打开课程详情 */
	private void toDetail(HotCourse course) {
		Intent intent = new Intent(mActivity, TrainCourseDetailActivity.class);
		// The bundle goes under the key "bundle", tagged with this pager's name.
		intent.putExtra("bundle", CourseSearchResultPager.courseBundle(course, "TrainCoursePagerNew"));
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void hideFilterView() {
		lvFilter.setVisibility(View.GONE);
	}

	public void hideCategoryView() {
		lvCategory.setVisibility(View.GONE);
	}
}
