package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.ShareFileDirBean;

public class DirTwoAdapter extends BaseListViewAdapter<ShareFileDirBean> {
	// TODO shell: filled by the screens' writer

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}
}
