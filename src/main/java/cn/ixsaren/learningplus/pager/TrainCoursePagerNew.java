package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;

public class TrainCoursePagerNew extends BasePager {
	// TODO shell: filled by the screens' writer

	public TrainCoursePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void hideFilterView() {
	}

	public void hideCategoryView() {
	}
}
