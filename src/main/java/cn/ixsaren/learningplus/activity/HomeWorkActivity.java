/*
 * Shows homework in two swipeable pages, unfinished at index 0 and finished at index 1, switched
 * by the title bar's two radio buttons or by swiping. initView looks up the views, and initData
 * relies on them: it builds the pager list, hands it to the adapter, selects the first tab and
 * loads the first page at once. Other pages load their data the first time they are selected,
 * through onPageSelected and each pager's isLoading flag.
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
import cn.ixsaren.learningplus.pager.TrainDoneHomeWorkPager;
import cn.ixsaren.learningplus.pager.TrainUnDoHomeWorkPager;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {

	private View back;
	private RadioButton rbt_undo;
	private RadioButton rbt_done;
	private RadioGroup mRadioGroup;
	private CustomViewPager mViewPager;
	/**
	 * Order matters: the index of each pager in this list is the page index used by
	 * onCheckedChanged and onPageSelected.
	 */
	private List<BasePager> mPagers;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_exam);
	}

	@Override
	protected void initView() {
		setMyTitleBar("", SysProperty.TitleBarType.SwitchTitleBar);
		back = findViewById(R.id.iv_back);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_radiogroup);
		rbt_undo = (RadioButton) findViewById(R.id.rbt_one);
		rbt_undo.setText("未完成");
		rbt_done = (RadioButton) findViewById(R.id.rbt_two);
		rbt_done.setText("已完成");
		View ivSearch = findViewById(R.id.iv_search);
		// The switch title bar's search icon has no use on this screen, so it is hidden.
		ivSearch.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		mViewPager = (CustomViewPager) findViewById(R.id.train_exam_viewPager);
		setImmergeState();
	}

	@Override
	protected void initData() {
		mPagers = new ArrayList<BasePager>();
		TrainUnDoHomeWorkPager unDoHomeWorkPager = new TrainUnDoHomeWorkPager(
				this);
		mPagers.add(unDoHomeWorkPager);
		TrainDoneHomeWorkPager doneHomeWorkPager = new TrainDoneHomeWorkPager(
				this);
		mPagers.add(doneHomeWorkPager);

		MyBasePagerAdapter pagerAdapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(pagerAdapter);
		rbt_undo.setChecked(true);

		mViewPager.setCurrentItem(0, false);
		// The first page is loaded here directly rather than through onPageSelected, which covers
		// pages selected later.
		unDoHomeWorkPager.initData();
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

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps rbt_one to page 0 (unfinished) and rbt_two to page 1 (finished), matching the order
		// the pagers were added in initData.
		switch (checkedId) {
		case R.id.rbt_one:
			mViewPager.setCurrentItem(0, false);
			break;

		case R.id.rbt_two:
			mViewPager.setCurrentItem(1, false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (!mPagers.get(position).isLoading) { // 如果该页还未加载数据<如果以前有加载过，就直接显示
			mPagers.get(position).initData(); // 加载数据
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
