/*
 * Lists finished homework: the shared exam list queried with the HOMEWORK type, is_done "1" and a
 * homework empty-list message.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;

/**
 * 我的作业 已完成
 */
public class TrainDoneHomeWorkPager extends TrainUnDoExamPager {

	public TrainDoneHomeWorkPager(Activity mActivity) {
		super(mActivity, SysProperty.TrainExamType.HOMEWORK, "1", "暂无已完成的作业");
	}
}
