/*
 * Holds one exam-like item with its id, title, status and time window.
 */
package cn.ixsaren.learningplus.bean;

/**
 * An exam, evaluation, survey or homework; status is a SysProperty.TrainExamStatus code.
 */
public class TrainExam {
    private int id;
    private String title;
    /**
     * status is a String code; nothing here checks it against TrainExamStatus.
     */
    private String status;
    /**
     * The start and end times are kept as strings and are neither parsed nor ordered here.
     */
    private String start_time;
    private String end_time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
}
