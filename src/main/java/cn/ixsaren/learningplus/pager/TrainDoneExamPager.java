package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;

public class TrainDoneExamPager extends BasePager {
	// TODO shell: filled by the screens' writer

	public TrainDoneExamPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}
}
