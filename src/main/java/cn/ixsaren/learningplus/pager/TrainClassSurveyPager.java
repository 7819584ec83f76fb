package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.TrainExamAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainExam;
import cn.ixsaren.learningplus.bean.result.TrainClassExamResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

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
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new TrainClassExamResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/getClassExamSvEv.action");
		reqVo.putRequestData("mobileTrainingClass_Json.curPage", ""
				+ currentPager);
		reqVo.putRequestData("mobileTrainingClass_Json.type", SysProperty.TrainExamType.SURVEY);
		reqVo.putRequestData("user_id", "" + mUser.getUserId());
		reqVo.putRequestData("mobileTrainingClass_Json.object_id", classId);
		getDataFromServer(reqVo, new BaseActivity.DataCallback<TrainClassExamResult>() {
			@Override
			public boolean processData(TrainClassExamResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
					setEmptyMsg("暂无班级调查");
				} else {
					setEmptyMsg(mActivity.getResources().getString(
							R.string.train_load_failed));
				}
				updataEmptyView(datas);
				mListView.onRefreshComplete();
				closeProgressDialog();
				return true;
			}
		}, true, "post", "TrainClassSurveyPager");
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
