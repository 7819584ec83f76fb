/*
 * Lists unfinished homework: the shared exam list queried with the HOMEWORK type, is_done "0" and
 * a homework message.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;

import cn.ixsaren.learningplus.SysProperty;

/**
 * 我的作业 未完成
 */
public class TrainUnDoHomeWorkPager extends TrainUnDoExamPager {

	public TrainUnDoHomeWorkPager(Activity mActivity) {
		super(mActivity, SysProperty.TrainExamType.HOMEWORK, "0", "暂无未完成的作业");
	}
}
