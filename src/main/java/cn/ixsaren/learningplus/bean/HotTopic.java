/*
 * Holds one topic with its author, time, pictures and replies.
 */
package cn.ixsaren.learningplus.bean;

import java.util.List;

/**
 * A circle topic or course discussion, with its pictures and replies.
 */
public class HotTopic {
    private int id;
    private String title;
    private String content;
    private String userName;
    private String time;
    /**
     * The picture list stays null until set, and the setter keeps the caller's list itself rather
     * than a copy.
     */
    private List<String> pics;
    /**
     * commentCount is stored apart from comments, so nothing keeps it equal to the size of that
     * list.
     */
    private int commentCount;
    /**
     * group_id is a String while id is an int.
     */
    private String group_id;
    /**
     * Null until set; the setter keeps the given list itself.
     */
    private List<TopicComment> comments;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public List<String> getPics() { return pics; }
    public void setPics(List<String> pics) { this.pics = pics; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public List<TopicComment> getComments() { return comments; }
    public void setComments(List<TopicComment> comments) { this.comments = comments; }
}
