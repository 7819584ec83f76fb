/*
 * Serves two roles: a course row with its picture, name and counts, and a cached course grouped by
 * typeId with running add and delete totals. The add and delete fields are plain values, and
 * nothing here keeps them consistent with leftCount or with each other.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A course row of a list; also a cached course (typeId) with its download counts.
 */
public class HotCourse {
    private String picture;
    private String name;
    /**
     * completed_num and hout_count are ints, 0 until set.
     */
    private int completed_num;
    private int hout_count;
    /**
     * object_id, c_id, class_id and room_id are all ints here, unlike the String c_id of
     * CourseDetial.
     */
    private int object_id;
    private int c_id;
    private int class_id;
    private int room_id;
    /**
     * A String, unlike the int ids above.
     */
    private String typeId;
    /**
     * Sizes are longs while the matching video counts are ints.
     */
    private long addTotalSize;
    private int addVideoNum;
    private int leftCount;
    /**
     * delTotalSize and delVideoNum mirror the add pair and are set separately from it.
     */
    private long delTotalSize;
    private int delVideoNum;

    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCompleted_num() { return completed_num; }
    public void setCompleted_num(int completed_num) { this.completed_num = completed_num; }
    public int getHout_count() { return hout_count; }
    public void setHout_count(int hout_count) { this.hout_count = hout_count; }
    public int getObject_id() { return object_id; }
    public void setObject_id(int object_id) { this.object_id = object_id; }
    public int getC_id() { return c_id; }
    public void setC_id(int c_id) { this.c_id = c_id; }
    public int getClass_id() { return class_id; }
    public void setClass_id(int class_id) { this.class_id = class_id; }
    public int getRoom_id() { return room_id; }
    public void setRoom_id(int room_id) { this.room_id = room_id; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public long getAddTotalSize() { return addTotalSize; }
    public void setAddTotalSize(long addTotalSize) { this.addTotalSize = addTotalSize; }
    public int getAddVideoNum() { return addVideoNum; }
    public void setAddVideoNum(int addVideoNum) { this.addVideoNum = addVideoNum; }
    public int getLeftCount() { return leftCount; }
    public void setLeftCount(int leftCount) { this.leftCount = leftCount; }
    public long getDelTotalSize() { return delTotalSize; }
    public void setDelTotalSize(long delTotalSize) { this.delTotalSize = delTotalSize; }
    public int getDelVideoNum() { return delVideoNum; }
    public void setDelVideoNum(int delVideoNum) { this.delVideoNum = delVideoNum; }
}
