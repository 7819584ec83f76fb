/*
 * Hosts two tabs, a course list and a class list, in a pager that stays in step with a two-button
 * radio group, plus a search icon that opens the course search screen. initView must run before
 * initData, because initData fills the pager and radio group that initView looks up. Checking a
 * radio button moves the pager without animation. Selecting a page initialises that sub-pager only
 * while its isLoading flag is false, so each tab loads on first visit. The course tab is kept in a
 * field so that closeCategoryView can fold its filter and category panels.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.SearchInputActivity;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerNew extends BasePager implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {
	private RadioGroup mRadioGroup;
	private List<BasePager> mPagers;
	private CustomViewPager mViewPager;
	/**
	 * Kept separately from mPagers so that closeCategoryView can reach the course tab without
	 * indexing the list.
	 */
	private TrainCoursePagerNew trainCoursePagerNew;

	private RadioButton rbt_course;
	private RadioButton rbt_class;

	public CoursePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.pager_train_course_new,
				null);
		setMyTitleBar("", SysProperty.TitleBarType.SwitchTitleBar, view);
		ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_radiogroup);
		mViewPager = (CustomViewPager) view
				.findViewById(R.id.train_course_viewPager);

		rbt_course = (RadioButton) view.findViewById(R.id.rbt_one);
		rbt_course.setText("课程");
		rbt_class = (RadioButton) view.findViewById(R.id.rbt_two);
		rbt_class.setText("班级");
		// This check runs before the change listener is attached on the next lines, so it only
		// sets the default tab and does not touch the pager, which has no adapter yet.
		rbt_course.setChecked(true);
		iv_search.setOnClickListener(this);

		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);

		return view;
	}

	@Override
	public void initData() {
		// Marks this pager as initialised through the flag it inherits from BasePager, the same
		// flag that onPageSelected reads on the sub-pagers.
		isLoading = true;
		mPagers = new ArrayList<>();

		trainCoursePagerNew = new TrainCoursePagerNew(mActivity);
		// Insertion order fixes the page indices: index 0 is the course tab and index 1 the class
		// tab, matching rbt_one and rbt_two in onCheckedChanged.
		mPagers.add(trainCoursePagerNew);

		TrainClassPagerNew trainClassPagerNew = new TrainClassPagerNew(mActivity);
		mPagers.add(trainClassPagerNew);

		MyBasePagerAdapter mHomeAdapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(mHomeAdapter);
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		// Selects the first page with no animation and then loads the course tab directly here;
		// the class tab is left to onPageSelected when the user first reaches it.
		mViewPager.setCurrentItem(0, false);
		trainCoursePagerNew.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Bundle bundle = new Bundle();
			bundle.putString("SearchType", "SearchCourser");
			// The "SearchType" value "SearchCourser" is passed in the bundle, so the search screen
			// opens in course-search mode.
			mBaseActivity.intoActivity(SearchInputActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbt_one:
			// 设置当前条目，并且不要用动画
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.rbt_two:
			// 设置当前条目，并且不要用动画
			mViewPager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// 请注意：第一次进入，第一页不会调用这个方法；
	@Override
	public void onPageSelected(int position) {
		// A page whose isLoading is already true is not initialised again, so swiping back and
		// forth between the tabs does not reload them.
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Does nothing until initData has created the course tab, so it can be called at any time.
	 */
	public void closeCategoryView() {
		if (null != trainCoursePagerNew) {
			trainCoursePagerNew.hideFilterView();
			trainCoursePagerNew.hideCategoryView();
		}
	}
}
