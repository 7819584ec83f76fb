package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;

public class InformationPager extends BasePager {
	// TODO shell: filled by the screens' writer

	public InformationPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void hideCategoryView() {
	}
}
