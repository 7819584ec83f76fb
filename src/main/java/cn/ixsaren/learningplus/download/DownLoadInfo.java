/*
 * Records one download as a mutable bean. It holds what is downloaded (the hour, course, class,
 * room and object ids and names), the source url and save path, the owning userId, and progress as
 * sizes, a state code and a completion flag. It also holds an isChecked flag. Every field is plain
 * get/set with no checks.
 */
package cn.ixsaren.learningplus.download;

/**
 * One download: the course hour, its file and its progress (one T_CacheCourse row).
 * downloadState is a SysProperty.DownLoadState code.
 */
public class DownLoadInfo {

    private String hourId;
    private String typeId;
    private String videoName;
    private String downloadUrl;
    /**
     * Only a path string; this class neither creates nor checks the file.
     */
    private String savePath;
    private String courseName;
    private String coursePic;
    private String courseType;
    private String cId;
    private String roomId;
    private String classId;
    private String objectId;
    private String ua_status;
    /**
     * Stores whose download this is, so records of different users can be told apart.
     */
    private String userId;
    /**
     * totalSize and downloadSize are longs, so values above Integer.MAX_VALUE (2147483647) fit
     * without overflow.
     */
    private long totalSize;
    private long downloadSize;
    /**
     * An int that accepts any value; that it holds a valid SysProperty.DownLoadState code is left
     * to the callers.
     */
    private int downloadState;
    /**
     * Kept apart from downloadState; nothing here keeps the two in agreement, so a caller that
     * changes one must update the other.
     */
    private boolean isCompleted;
    /**
     * Separate from the download's progress; only setChecked changes it.
     */
    private boolean isChecked;

    public String getHourId() {
        return hourId;
    }

    public void setHourId(String hourId) {
        this.hourId = hourId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUa_status() {
        return ua_status;
    }

    public void setUa_status(String ua_status) {
        this.ua_status = ua_status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
