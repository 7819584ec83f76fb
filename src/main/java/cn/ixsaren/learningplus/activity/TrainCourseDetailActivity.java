package cn.ixsaren.learningplus.activity;

import cn.ixsaren.learningplus.base.BaseActivity;

public class TrainCourseDetailActivity extends BaseActivity {
	// TODO shell: filled by the screens' writer

	@Override
	protected void setLayout() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
	}
}
