package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import cn.ixsaren.learningplus.adapter.TrainExamAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.TrainExam;

public class TrainClassSurveyPager extends BaseClassDetailPager<TrainExam> {
	// TODO shell: filled by the screens' writer

	public TrainClassSurveyPager(Activity mActivity, String classId) {
		super(mActivity);
	}

	@Override
	public void loadDataFromServer() {
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new TrainExamAdapter(mActivity);
	}
}
