package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.TopicComment;

public class CommentAdapter extends BaseListViewAdapter<TopicComment> {
	// TODO shell: filled by the screens' writer

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}
}
