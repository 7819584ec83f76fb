/*
 * Loads pages of a training class's evaluation items from the server and hands them to the shared
 * class-detail list base class, which shows them through an exam adapter. loadDataFromServer posts
 * the page number, the EVALUATE type, the user id and the class id. Its callback stores the rows
 * and page count in inherited fields, then refreshes the list and its empty view. getAdapter
 * copies the current register flag into a new adapter, and setIsRegister keeps the two in step
 * afterwards.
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
 * 培训班级 班级评估
 * 
 */
public class TrainClassAssessPager extends BaseClassDetailPager<TrainExam> {
	private String classId;

	public TrainClassAssessPager(Activity mActivity, String classId) {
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
		// The page counter is inherited from the base pager and sent as text, so page 2 goes out
		// as "2".
		reqVo.putRequestData("mobileTrainingClass_Json.curPage", ""
				+ currentPager);
		reqVo.putRequestData("mobileTrainingClass_Json.type", "EVALUATE");
		reqVo.putRequestData("user_id", "" + mUser.getUserId());
		reqVo.putRequestData("mobileTrainingClass_Json.object_id", classId);
		getDataFromServer(reqVo, new BaseActivity.DataCallback<TrainClassExamResult>() {
			@Override
			public boolean processData(TrainClassExamResult bean) {
				// Only a successful reply replaces datas and totPage. On failure the earlier rows
				// stay, and only the empty-view message changes to the load-failed text.
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					totPage = bean.getTotPage();
					loadData();
					setEmptyMsg("暂无班级评估");
				} else {
					setEmptyMsg(mActivity.getResources().getString(
							R.string.train_load_failed));
				}
				// These steps run on both branches, so the pull spinner and the progress dialog
				// close even when the request fails.
				updataEmptyView(datas);
				mListView.onRefreshComplete();
				closeProgressDialog();
				return true;
			}
		}, true, "post", "TrainClassAssessPager");
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		// A new adapter is built on each call and kept in the field so setIsRegister can reach it
		// later. The flag is copied in here because it may have been set before the adapter
		// existed.
		trainExamAdapter = new TrainExamAdapter(mActivity);
		trainExamAdapter.setReType("CLASS");
		trainExamAdapter.setIsRegister(isRegister);
		return trainExamAdapter;
	}

	@Override
	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
		// Before getAdapter runs there is no adapter, and the stored field is applied when one is
		// created.
		if (trainExamAdapter != null) {
			trainExamAdapter.setIsRegister(isRegister);
		}
	}
}
