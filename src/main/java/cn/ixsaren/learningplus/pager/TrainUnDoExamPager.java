/*
 * Lists the user's exams from getMyExamList, filtered by the type and is_done values fixed at
 * construction. The public constructor selects all unfinished exams. Subclasses use the protected
 * one to pass other pairs and empty-list messages for finished exams and for homework.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.TrainExamAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.TrainExam;
import cn.ixsaren.learningplus.bean.result.TrainClassExamResult;

/**
 * 我的考试 未完成；同一列表也用于已完成的考试和我的作业（type、is_done 不同）
 */
public class TrainUnDoExamPager extends BaseClassDetailPager<TrainExam> {
	private String type;
	private String isDone;
	private String emptyMsg;

	public TrainUnDoExamPager(Activity mActivity) {
		// is_done "0" selects unfinished items; the subclasses pass "1" for finished ones.
		this(mActivity, SysProperty.TrainExamType.AllExam, "0", "暂无未完成的考试");
	}

	protected TrainUnDoExamPager(Activity mActivity, String type, String isDone, String emptyMsg) {
		super(mActivity);
		this.type = type;
		this.isDone = isDone;
		this.emptyMsg = emptyMsg;
	}

	@Override
	public void loadDataFromServer() {
		// Each request sends both filters, so a pager only ever shows the one type and done-state
		// it was built with.
		loadPage("getMyExamList", new TrainClassExamResult(), emptyMsg, "type", type, "is_done", isDone);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		TrainExamAdapter adapter = new TrainExamAdapter(mActivity);
		// The adapter is set to "exam" even for the homework pagers that reuse this class.
		adapter.setType("exam");
		return adapter;
	}
}
