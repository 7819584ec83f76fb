/*
 * Lists a class's survey items with the assess pager's rows. It keeps its own classId to send as
 * object_id in the getClassExamSvEv request, along with type SURVEY and the user id.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.result.TrainClassExamResult;

/**
 * 培训班级 班级调查：行与班级评估相同，请求的 type 为 SURVEY
 * 
 */
public class TrainClassSurveyPager extends TrainClassAssessPager {
	private String classId;

	public TrainClassSurveyPager(Activity mActivity, String classId) {
		super(mActivity, classId);
		this.classId = classId;
	}

	@Override
	public void loadDataFromServer() {
		loadPage("TrainClassSurveyPager", "mobileTrainingClass_Json.curPage", "getClassExamSvEv",
				new TrainClassExamResult(), "暂无班级调查", "mobileTrainingClass_Json.type",
				SysProperty.TrainExamType.SURVEY, "user_id", "" + mUser.getUserId(),
				"mobileTrainingClass_Json.object_id", classId);
	}
}
