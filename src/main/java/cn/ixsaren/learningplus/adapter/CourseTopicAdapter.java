/*
 * Lists a course's discussions, each row showing the poster, time and content, with that
 * discussion's replies stacked below it. The replies are built by the nested CommentAdapter as
 * plain views inside ll_topic_comments, not as a nested list.
 */
package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.bean.TopicComment;

/**
 * 课程讨论列表：每行是一条讨论（发表人、时间、内容），其下列出它的回复
 */
public class CourseTopicAdapter extends BaseListViewAdapter<HotTopic> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_course_topic, null);
		}
		HotTopic topic = datas.get(position);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_user)).setText(topic.getUserName());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_time)).setText(topic.getTime());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_content)).setText(topic.getContent());
		LinearLayout ll_comments = BaseViewHolder.get(convertView, R.id.ll_topic_comments);
		// A reused row still holds the previous discussion's replies, so they are cleared first.
		ll_comments.removeAllViews();
		// This is the nested CommentAdapter below, not the top-level adapter of the same name. It
		// is used only to build views.
		CommentAdapter commentAdapter = new CommentAdapter();
		commentAdapter.initDatas(topic.getComments());
		for (int i = 0; i < commentAdapter.getCount(); i++) {
			// Passing null as convertView gives each reply a newly inflated view.
			ll_comments.addView(commentAdapter.getView(i, null, ll_comments));
		}
		// The reply block is hidden when a discussion has no replies.
		ll_comments.setVisibility(commentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 一条讨论的回复：“回复人：内容”
	 */
	public class CommentAdapter extends BaseListViewAdapter<TopicComment> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_course_topic_comment, null);
			}
			TopicComment comment = datas.get(position);
			((TextView) convertView).setText(comment.getUserName() + "：" + comment.getContent());
			return convertView;
		}
	}
}
