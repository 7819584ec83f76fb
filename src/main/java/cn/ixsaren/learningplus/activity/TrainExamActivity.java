/*
 * Exam list split into two tabs, pending and completed, each backed by its own pager page. The
 * radio buttons in the title bar move the view pager, and selecting a page loads that page's data
 * when it is not already loading. The order in mPagers fixes the tab mapping: index 0 is the
 * pending pager and index 1 is the completed one.
 */
package cn.ixsaren.learningplus.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.pager.TrainDoneExamPager;
import cn.ixsaren.learningplus.pager.TrainUnDoExamPager;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TrainExamActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {

	private CustomViewPager mViewPager;
	private List<BasePager> mPagers;
	private RadioGroup mRadioGroup;
	private RadioButton rbt_undo;
	private RadioButton rbt_done;
	private View back;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_exam);

	}

	@Override
	protected void initView() {
		// Uses the switch title bar with an empty title, because the two radio buttons fill the
		// title area.
		setMyTitleBar("", SysProperty.TitleBarType.SwitchTitleBar);
		back = findViewById(R.id.iv_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
		rbt_undo = (RadioButton) findViewById(R.id.rbt_one);
		rbt_undo.setText("未完成");
		rbt_done = (RadioButton) findViewById(R.id.rbt_two);
		rbt_done.setText("已完成");
		(findViewById(R.id.iv_search)).setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		mViewPager = (CustomViewPager) findViewById(R.id.train_exam_viewPager);
		setImmergeState();

	}

	@Override
	protected void initData() {
		mPagers = new ArrayList<BasePager>();
		TrainUnDoExamPager unDoExamPager = new TrainUnDoExamPager(this);
		mPagers.add(unDoExamPager);
		TrainDoneExamPager doneExamPager = new TrainDoneExamPager(this);
		mPagers.add(doneExamPager);
		MyBasePagerAdapter pagerAdapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(pagerAdapter);

		// Marks the first tab as checked so that it matches the pager's starting item 0.
		rbt_undo.setChecked(true);

		mViewPager.setCurrentItem(0, false);
		// The first page is loaded here directly because the pager starts on item 0 rather than
		// changing to it.
		unDoExamPager.initData();

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			myFinish(true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbt_one:
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.rbt_two:
			mViewPager.setCurrentItem(1, false);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes straight into mPagers. The isLoading check stops a repeated load
		// while one is still in progress.
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
