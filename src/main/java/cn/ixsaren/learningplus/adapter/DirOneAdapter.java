/*
 * Shows first-level shared-file folders, one per text row. A checked folder gets a white
 * background and a different text colour.
 */
package cn.ixsaren.learningplus.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.ShareFileDirBean;

/**
 * 共享资料一级目录，选中的一行高亮
 */
public class DirOneAdapter extends BaseListViewAdapter<ShareFileDirBean> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_share_dir, null);
		}
		ShareFileDirBean dir = getItem(position);
		TextView name = (TextView) convertView;
		name.setText(dir.getName());
		// The adapter keeps no selection of its own; callers set isChecked on the beans and
		// refresh.
		name.setBackgroundColor(dir.isChecked() ? Color.WHITE : Color.TRANSPARENT);
		name.setTextColor(dir.isChecked() ? 0xFF1E88E5 : 0xFF222222);
		return convertView;
	}
}
