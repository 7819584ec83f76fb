/*
 * Lists the user's finished exams by reusing the unfinished-exam list with is_done "1" and its own
 * empty-list message.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;

/**
 * 我的考试 已完成
 */
public class TrainDoneExamPager extends TrainUnDoExamPager {

	public TrainDoneExamPager(Activity mActivity) {
		super(mActivity, SysProperty.TrainExamType.AllExam, "1", "暂无已完成的考试");
	}
}
