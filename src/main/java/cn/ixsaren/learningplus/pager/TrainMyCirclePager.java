/*
 * Shows the topics one user started, drawing rows the way the circle list does but fetching them
 * by that user's id.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;

import cn.ixsaren.learningplus.bean.result.TopicListResult;

/**
 * 个人主页：该用户发起的话题，行与圈子相同
 */
public class TrainMyCirclePager extends CirclePagerNew {
	private String userId;

	public TrainMyCirclePager(Activity mActivity, String userId) {
		super(mActivity);
		this.userId = userId;
	}

	@Override
	public View initView() {
		// Returns only the list from initListView instead of running the parent's initView.
		return initListView();
	}

	@Override
	public void loadDataFromServer() {
		// Queries getMyTopicList with center.id set to the user id given at construction.
		loadPage("getMyTopicList", new TopicListResult(), "暂无话题", "center.id", userId);
	}
}
