package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.bean.TopicComment;

public class CourseTopicAdapter extends BaseListViewAdapter<HotTopic> {
	// TODO shell: filled by the screens' writer

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}

	public class CommentAdapter extends BaseListViewAdapter<TopicComment> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return new View(parent.getContext());
		}
	}
}
