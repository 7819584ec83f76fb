/*
 * Lists the user's collected shared files. It reuses the shared-file pager's bare paged list and
 * rows, but loads getCollectShareFileList with no filter values.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;

import cn.ixsaren.learningplus.bean.result.ShareFileResult;

/**
 * 我的收藏：收藏的共享资料，行与共享资料相同
 */
public class CollectShareFilePager extends KnowledgePagerNew {

	public CollectShareFilePager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		// initListView skips the filter bar, so the type, folder and format choices never appear
		// here.
		return initListView();
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getCollectShareFileList", new ShareFileResult(), "暂无收藏的资料");
	}
}
