/*
 * Fills a reply row with "name：content" in one text view and the time in another.
 * item_topic_comment is inflated only when no row is passed in for reuse, and the row's views are
 * looked up through BaseViewHolder.
 */
package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.TopicComment;

/**
 * 话题回复列表：回复人、内容、时间
 */
public class CommentAdapter extends BaseListViewAdapter<TopicComment> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_topic_comment, null);
		}
		TopicComment comment = getItem(position);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_comment_content)).setText(comment.getUserName() + "：" + comment.getContent());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_comment_time)).setText(comment.getTime());
		return convertView;
	}
}
