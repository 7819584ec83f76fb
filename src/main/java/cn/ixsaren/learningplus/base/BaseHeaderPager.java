/*
 * Adds the HeaderViewPager.ScrollableContainer contract to BasePager without implementing any of
 * its methods itself.
 */
package cn.ixsaren.learningplus.base;

import android.app.Activity;

import cn.ixsaren.learningplus.view.HeaderViewPager;

/**
 *	实现HeaderViewPager ScrollableContainer的基类
 */
public abstract class BaseHeaderPager extends BasePager implements HeaderViewPager.ScrollableContainer {
   
	public BaseHeaderPager(Activity mActivity) {
		super(mActivity);
	}
}
