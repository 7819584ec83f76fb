package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;

public class TrainDoneHomeWorkPager extends BasePager {
	// TODO shell: filled by the screens' writer

	public TrainDoneHomeWorkPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}
}
