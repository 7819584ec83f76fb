/*
 * Describes one quiz point in a video: the lh_id it belongs to, the time_point where it appears,
 * its question count, type and description, and its questions. Points hold VideoQuestions, which
 * hold VideoOption entries, forming a three-level chain.
 */
package cn.ixsaren.learningplus.bean;

import java.util.List;

/**
 * A quiz point inside a video (T_CourseVideoExamPoints).
 */
public class VideoPoint {
    private int id;
    private int lh_id;
    private int time_point;
    /**
     * A stored number, separate from questionsList; nothing here keeps it equal to that list's
     * size.
     */
    private int que_count;
    private String type;
    private String description;
    /**
     * Null until setQuestionsList is called, since the bean never creates a list, so callers must
     * check before iterating.
     */
    private List<VideoQuestions> questionsList;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getLh_id() { return lh_id; }
    public void setLh_id(int lh_id) { this.lh_id = lh_id; }
    public int getTime_point() { return time_point; }
    public void setTime_point(int time_point) { this.time_point = time_point; }
    public int getQue_count() { return que_count; }
    public void setQue_count(int que_count) { this.que_count = que_count; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public List<VideoQuestions> getQuestionsList() { return questionsList; }
    public void setQuestionsList(List<VideoQuestions> questionsList) { this.questionsList = questionsList; }
}
