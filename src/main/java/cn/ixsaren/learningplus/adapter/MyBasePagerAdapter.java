/*
 * Serves a fixed list of BasePager objects to a ViewPager. Each page's root view is added to the
 * container when created and removed when destroyed, and that view serves as the page key, so
 * isViewFromObject compares identity.
 */
package cn.ixsaren.learningplus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.ixsaren.learningplus.base.BasePager;

import java.util.List;

/**
 * 以 BasePager 为页面的 ViewPager 适配器；数据由宿主调用 initData 加载
 */
public class MyBasePagerAdapter extends PagerAdapter {
	private List<BasePager> mPagers;

	public MyBasePagerAdapter(List<BasePager> mPagers) {
		this.mPagers = mPagers;
	}

	@Override
	public int getCount() {
		return mPagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same root view comes back each time a page is recreated, so its state survives
		// paging.
		View view = mPagers.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
