/*
 * Shows the user's favourites in two pages inside a view pager: collected topics at position 0 and
 * collected shared files at position 1. The radio group and the pager keep each other in step:
 * checking a button jumps to its page without animation, and selecting a page asks that pager to
 * load its data. Pages load lazily, and only the topic page is loaded up front.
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
import cn.ixsaren.learningplus.pager.CollectShareFilePager;
import cn.ixsaren.learningplus.pager.CollectTopicPager;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏
 */
public class UserCollectActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {
	private View back;
	private RadioGroup mRadioGroup;
	private CustomViewPager mViewPager;
	/**
	 * The order of this list is the pager position that onCheckedChanged and onPageSelected rely
	 * on.
	 */
	private List<BasePager> mPagers;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_user_collect);
		setImmergeState();
	}

	@Override
	protected void initView() {
		setMyTitleBar("我的收藏",SysProperty.TitleBarType.NormalTitleBar);
		back = findViewById(R.id.back);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_collect);
		mViewPager = (CustomViewPager) findViewById(R.id.train_collect_viewPager);
	}

	@Override
	protected void initData() {
		mPagers = new ArrayList<BasePager>();
		CollectTopicPager mCollectTopicPager = new CollectTopicPager(this);
		CollectShareFilePager mCollectShareFilePager = new CollectShareFilePager(
				this);
		mPagers.add(mCollectTopicPager);
		mPagers.add(mCollectShareFilePager);

		MyBasePagerAdapter mHomeAdapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(mHomeAdapter);
		((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);
		// Only the first page is loaded here; the share page loads when it is first selected.
		mCollectTopicPager.initData();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换到选中的页面
		switch (checkedId) {
		case R.id.rbtn_topic:
			mViewPager.setCurrentItem(0, false);
			break;

		case R.id.rbtn_share:
			mViewPager.setCurrentItem(1, false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Reloads the selected page only when its isLoading flag is false, so a page that is busy
		// isn't asked to load again.
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The title bar's back view closes the screen through myFinish(true).
			myFinish(true);
			break;

		default:
			break;
		}
	}
}
