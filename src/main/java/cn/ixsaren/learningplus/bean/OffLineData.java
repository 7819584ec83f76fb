/*
 * Holds one offline study record with plain getters and setters.
 */
package cn.ixsaren.learningplus.bean;

/**
 * An offline study record sent to addOffLine.action as fastjson; the getters name its keys.
 */
public class OffLineData {
    /**
     * c_id is a String while cw_id, object_id and lh_id are ints.
     */
    private String c_id;
    private int cw_id;
    private int object_id;
    /**
     * last_time and time are ints, 0 until set.
     */
    private int last_time;
    private int time;
    private int go_num;
    private String s_status;
    private int lh_id;
    private String user_id;

    /**
     * With fastjson the getter's name gives the key, so renaming a getter changes what the server
     * receives.
     */
    public String getC_id() { return c_id; }
    public void setC_id(String c_id) { this.c_id = c_id; }
    public int getCw_id() { return cw_id; }
    public void setCw_id(int cw_id) { this.cw_id = cw_id; }
    public int getObject_id() { return object_id; }
    public void setObject_id(int object_id) { this.object_id = object_id; }
    public int getLast_time() { return last_time; }
    public void setLast_time(int last_time) { this.last_time = last_time; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getGo_num() { return go_num; }
    public void setGo_num(int go_num) { this.go_num = go_num; }
    public String getS_status() { return s_status; }
    public void setS_status(String s_status) { this.s_status = s_status; }
    public int getLh_id() { return lh_id; }
    public void setLh_id(int lh_id) { this.lh_id = lh_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
