package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.TrainExamAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.TrainExam;
import cn.ixsaren.learningplus.bean.result.TrainClassExamResult;

/**
 * 培训班级 班级调查
 * 
 */
public class TrainClassSurveyPager extends BaseClassDetailPager<TrainExam> {
	private String classId;

	public TrainClassSurveyPager(Activity mActivity, String classId) {
		super(mActivity);
		this.classId = classId;
	}

	private TrainExamAdapter trainExamAdapter;

	@Override
	public void loadDataFromServer() {
		loadPage("TrainClassSurveyPager", "mobileTrainingClass_Json.curPage", "getClassExamSvEv",
				new TrainClassExamResult(), "暂无班级调查", "mobileTrainingClass_Json.type",
				SysProperty.TrainExamType.SURVEY, "user_id", "" + mUser.getUserId(),
				"mobileTrainingClass_Json.object_id", classId);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		trainExamAdapter = new TrainExamAdapter(mActivity);
		trainExamAdapter.setReType("CLASS");
		trainExamAdapter.setIsRegister(isRegister);
		return trainExamAdapter;
	}

	@Override
	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
		if (trainExamAdapter != null) {
			trainExamAdapter.setIsRegister(isRegister);
		}
	}
}
