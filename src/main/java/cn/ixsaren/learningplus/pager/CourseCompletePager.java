package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.HotCourse;

public class CourseCompletePager extends BasePager {
	// TODO shell: filled by the screens' writer

	public CourseCompletePager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void upDataUI(HotCourse course, int state) {
	}
}
