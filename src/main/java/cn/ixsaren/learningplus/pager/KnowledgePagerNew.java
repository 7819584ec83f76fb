package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;

public class KnowledgePagerNew extends BasePager {
	// TODO shell: filled by the screens' writer

	public KnowledgePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void hideCategoryView() {
	}

	public void hideFormatView() {
	}
}
