/*
 * Lists the user's collected topics. It builds only the inherited circle list, without its filter
 * views, and loads getCollectTopicList.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;

import cn.ixsaren.learningplus.bean.result.TopicListResult;

/**
 * 我的收藏：收藏的话题，行与圈子相同
 */
public class CollectTopicPager extends CirclePagerNew {

	public CollectTopicPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return initListView();
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getCollectTopicList", new TopicListResult(), "暂无收藏的话题");
	}
}
