/*
 * Shows course search results: initData reads the search key and tag from the intent's "bundle"
 * extra, builds a CourseSearchResultPager from them, puts its root view into the fl_search_result
 * frame and then loads it. The back view finishes the screen.
 */
package cn.ixsaren.learningplus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.pager.CourseSearchResultPager;

/**
 * 搜索结果：课程搜索列表
 */
public class SearchResultActivity extends BaseActivity {
	private View back;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_search_result);
	}

	@Override
	protected void initView() {
		setMyTitleBar("搜索结果", SysProperty.TitleBarType.NormalTitleBar);
		back = findViewById(R.id.back);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// With no bundle, key and tag are both empty strings; a bundle that lacks either entry
		// gives null for it, as Bundle.getString does.
		String searchKey = bundle == null ? "" : bundle.getString("SearchKey");
		String searchTag = bundle == null ? "" : bundle.getString("SearchTag");
		CourseSearchResultPager pager = new CourseSearchResultPager(this, searchKey, searchTag);
		((FrameLayout) findViewById(R.id.fl_search_result)).addView(pager.getRootView());
		// Loading starts only after the pager's view is in the layout.
		pager.initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			myFinish(true);
		}
	}
}
