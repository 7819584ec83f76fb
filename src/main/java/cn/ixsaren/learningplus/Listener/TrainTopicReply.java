/*
 * Callback for replying within a topic, given parent and child comments, a title, a row position
 * and the adapter.
 */
package cn.ixsaren.learningplus.Listener;

import cn.ixsaren.learningplus.adapter.CommentAdapter;
import cn.ixsaren.learningplus.bean.TopicComment;

/***
 * 话题回复
 */
public interface TrainTopicReply {
    void toReply(TopicComment parentComment, TopicComment childComment,
                 String title, int position, CommentAdapter commentAdapter);
}
