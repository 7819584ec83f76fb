/*
 * Carries a course hour's lesson data together with the client's own play and download state in
 * one object, through plain getters and setters with no checks.
 */
package cn.ixsaren.learningplus.bean;

import java.util.List;

/**
 * An hour of a course catalogue (getHourList rows); also a row of T_CourseHourStatus and
 * T_OfflineStudyStatus.
 */
public class TrainVideo {
    private int id;
    /**
     * typeId and c_id are strings while id and object_id are ints.
     */
    private String typeId;
    private int object_id;
    /**
     * last_time and d_time are longs, 0 until set.
     */
    private long last_time;
    private long d_time;
    private String ua_status;
    private String title;
    private String course_name;
    private int go_num;
    /**
     * Has a setter but no getter, so this flag cannot be read back through this type.
     */
    private boolean isUpdata;
    private String c_id;
    private String h_type;
    private String c_type;
    private String init_file;
    /**
     * m3u8url and starting_url are separate strings; nothing here picks one over the other.
     */
    private String m3u8url;
    /**
     * Read through isPlaying and written through setIsPlaying.
     */
    private boolean playing;
    /**
     * downloadState is a plain int; nothing here limits its range.
     */
    private int downloadState;
    /**
     * downloadSize, downloadProgress and totalSize are longs; nothing here keeps the progress
     * within totalSize.
     */
    private long downloadSize;
    /**
     * Has a setter but no getter here.
     */
    private long downloadProgress;
    private long totalSize;
    /**
     * is_free is a String rather than a boolean.
     */
    private String is_free;
    private String starting_url;
    /**
     * Null until set; the setter keeps the given list itself.
     */
    private List<VideoPoint> mobileVideoPointList;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public int getObject_id() { return object_id; }
    public void setObject_id(int object_id) { this.object_id = object_id; }
    public long getLast_time() { return last_time; }
    public void setLast_time(long last_time) { this.last_time = last_time; }
    public long getD_time() { return d_time; }
    public void setD_time(long d_time) { this.d_time = d_time; }
    public String getUa_status() { return ua_status; }
    public void setUa_status(String ua_status) { this.ua_status = ua_status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCourse_name() { return course_name; }
    public void setCourse_name(String course_name) { this.course_name = course_name; }
    public int getGo_num() { return go_num; }
    public void setGo_num(int go_num) { this.go_num = go_num; }
    public void setIsUpdata(boolean isUpdata) { this.isUpdata = isUpdata; }
    public String getC_id() { return c_id; }
    public void setC_id(String c_id) { this.c_id = c_id; }
    public String getH_type() { return h_type; }
    public void setH_type(String h_type) { this.h_type = h_type; }
    public String getC_type() { return c_type; }
    public void setC_type(String c_type) { this.c_type = c_type; }
    public String getInit_file() { return init_file; }
    public void setInit_file(String init_file) { this.init_file = init_file; }
    public String getM3u8url() { return m3u8url; }
    public void setM3u8url(String m3u8url) { this.m3u8url = m3u8url; }
    public boolean isPlaying() { return playing; }
    public void setIsPlaying(boolean playing) { this.playing = playing; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public long getDownloadSize() { return downloadSize; }
    public void setDownloadSize(long downloadSize) { this.downloadSize = downloadSize; }
    public void setDownloadProgress(long downloadProgress) { this.downloadProgress = downloadProgress; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public String getIs_free() { return is_free; }
    public void setIs_free(String is_free) { this.is_free = is_free; }
    public String getStarting_url() { return starting_url; }
    public void setStarting_url(String starting_url) { this.starting_url = starting_url; }
    public List<VideoPoint> getMobileVideoPointList() { return mobileVideoPointList; }
    public void setMobileVideoPointList(List<VideoPoint> mobileVideoPointList) { this.mobileVideoPointList = mobileVideoPointList; }
}
