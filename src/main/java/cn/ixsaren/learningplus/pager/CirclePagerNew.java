package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;
import android.content.Intent;

public class CirclePagerNew extends BasePager {
	// TODO shell: filled by the screens' writer

	public CirclePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void updataData(Intent data) {
	}
}
