/*
 * Callback for replying to a comment in a course discussion, given the parent comment, title,
 * topic, adapter and row position.
 */
package cn.ixsaren.learningplus.Listener;

import cn.ixsaren.learningplus.adapter.CourseTopicAdapter;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.bean.TopicComment;

/***
 *
 * 课程讨论回复
 */
public interface TrainCourseDiscussReply {
    void toReply(TopicComment parentComment, String title, HotTopic ht,
                 CourseTopicAdapter.CommentAdapter commentAdapter, int position);
}
