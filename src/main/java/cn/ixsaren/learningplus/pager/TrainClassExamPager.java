/*
 * Loads pages of a training class's exams through the shared class-detail list base class, which
 * shows them with an exam adapter. The request posts the page number, the EXAM type, the session
 * id as emp_id and the class id, using the base activity as context. The callback stores rows and
 * page count, refreshes the list and settles the empty view. getAdapter switches the adapter to
 * exam mode for class items and copies the register flag, and setIsRegister keeps it current.
 */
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
 * 培训班级 班级考试
 * 
 */
public class TrainClassExamPager extends BaseClassDetailPager<TrainExam> {
	private String classId;

	public TrainClassExamPager(Activity mActivity, String classId) {
		super(mActivity);
		this.classId = classId;
	}

	private TrainExamAdapter trainExamAdapter;

	@Override
	public void loadDataFromServer() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mBaseActivity;
		reqVo.jsonToBean = new TrainClassExamResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/getClassExamSvEv.action");
		reqVo.putRequestData("mobileTrainingClass_Json.curPage", ""
				+ currentPager);
		reqVo.putRequestData("mobileTrainingClass_Json.type", "EXAM");
		// emp_id carries the session id, not the user id.
		reqVo.putRequestData("emp_id", "" + mUser.getSessionId());
		reqVo.putRequestData("mobileTrainingClass_Json.object_id", classId);
		getDataFromServer(reqVo, new BaseActivity.DataCallback<TrainClassExamResult>() {
			@Override
			public boolean processData(TrainClassExamResult bean) {
				// Only success replaces the rows and page count. A failure keeps the old rows and
				// sets the load-failed message.
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
					setEmptyMsg("暂无班级考试");
				} else {
					setEmptyMsg(mActivity.getResources().getString(
							R.string.train_load_failed));
				}
				// Runs on both branches, so the list stops refreshing and the dialog closes even
				// after a failed request.
				updataEmptyView(datas);
				mListView.onRefreshComplete();
				closeProgressDialog();
				return true;
			}
		}, true, "post", "TrainClassExamPager");
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		trainExamAdapter = new TrainExamAdapter(mActivity);
		// This adapter is set to "exam" and tagged CLASS.
		trainExamAdapter.setType("exam");
		trainExamAdapter.setReType("CLASS");
		trainExamAdapter.setIsRegister(isRegister);
		return trainExamAdapter;
	}

	@Override
	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
		// The adapter is null until getAdapter runs, which then reads the stored flag itself.
		if (trainExamAdapter != null) {
			trainExamAdapter.setIsRegister(isRegister);
		}
	}
}
