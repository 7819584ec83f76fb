/*
 * Holds one reply with its id, text, author name and time text, all set through plain setters.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A reply to a topic.
 */
public class TopicComment {
    private int id;
    private String content;
    private String userName;
    /**
     * The time is a String and is not parsed here.
     */
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
