/*
 * Holds one news article or banner with its id, title, picture, link and time text.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A news article, also a home banner picture.
 */
public class NewsPic {
    private int id;
    private String title;
    private String picture;
    /**
     * The link is kept as a String; nothing here checks its form.
     */
    private String url;
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
