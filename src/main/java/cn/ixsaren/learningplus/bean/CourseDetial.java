/*
 * Holds the detail of one course, filled and read through plain getters and setters with no
 * checks.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A course as the course detail screen shows it.
 */
public class CourseDetial {
    private String name;
    /**
     * id, class_id and room_id are ints while c_id is a String, so comparing them needs a
     * conversion.
     */
    private int id;
    private String picture;
    private String type;
    /**
     * Held as a double; it is 0.0 until set.
     */
    private double price;
    /**
     * order_status and c_status are kept as raw strings; nothing here checks their values.
     */
    private String order_status;
    private String c_status;
    private String c_id;
    private int class_id;
    private int room_id;
    /**
     * The last video is a nested TrainVideo and stays null until it is set.
     */
    private TrainVideo lastVideo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getOrder_status() { return order_status; }
    public void setOrder_status(String order_status) { this.order_status = order_status; }
    public String getC_status() { return c_status; }
    public void setC_status(String c_status) { this.c_status = c_status; }
    public String getC_id() { return c_id; }
    public void setC_id(String c_id) { this.c_id = c_id; }
    public int getClass_id() { return class_id; }
    public void setClass_id(int class_id) { this.class_id = class_id; }
    public int getRoom_id() { return room_id; }
    public void setRoom_id(int room_id) { this.room_id = room_id; }
    public TrainVideo getLastVideo() { return lastVideo; }
    public void setLastVideo(TrainVideo lastVideo) { this.lastVideo = lastVideo; }
}
