package cn.ixsaren.learningplus.bean;

/**
 * An exam, evaluation, survey or homework; status is a SysProperty.TrainExamStatus code.
 */
public class TrainExam {
    private int id;
    private String title;
    private String status;
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
