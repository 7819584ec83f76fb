/*
 * Holds one inbox message with two ids, a title, a send time and content.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A message of the user's inbox.
 */
public class TrainMsg {
    /**
     * my_message_id and id are separate ints; nothing here ties one to the other.
     */
    private int my_message_id;
    private int id;
    private String title;
    /**
     * send_time is a String and is not parsed here.
     */
    private String send_time;
    private String content;

    public int getMy_message_id() { return my_message_id; }
    public void setMy_message_id(int my_message_id) { this.my_message_id = my_message_id; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSend_time() { return send_time; }
    public void setSend_time(String send_time) { this.send_time = send_time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
