/*
 * Holds one user's profile: name, department, picture link and two study counts.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A user's personal centre: name, department, picture and study counts.
 */
public class TrainUserInfo {
    private String userName;
    private String depatName;
    /**
     * picUrl is a String link; nothing here checks it.
     */
    private String picUrl;
    /**
     * Both counts are strings, so they are shown as given and need parsing before any arithmetic.
     */
    private String courseCount;
    private String courseTimes;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getDepatName() { return depatName; }
    public void setDepatName(String depatName) { this.depatName = depatName; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getCourseCount() { return courseCount; }
    public void setCourseCount(String courseCount) { this.courseCount = courseCount; }
    public String getCourseTimes() { return courseTimes; }
    public void setCourseTimes(String courseTimes) { this.courseTimes = courseTimes; }
}
