/*
 * Holds one shared file with its id, name, format, size, link and time text.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A shared file.
 */
public class ShareFile {
    private int id;
    private String name;
    /**
     * format is a free String; nothing here checks it.
     */
    private String format;
    /**
     * Size is a long, so values beyond the int range fit.
     */
    private long size;
    private String url;
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
