/*
 * Holds one answer option of a video quiz question: its id, the id of the question it belongs to,
 * its display order, its score and text, and two flag strings.
 */
package cn.ixsaren.learningplus.bean;

/**
 * An option of a video quiz question (T_CourseVideoExamOptions).
 */
public class VideoOption {
    private int id;
    /**
     * Refers to the id of a question; VideoQuestions holds its options in opt_list.
     */
    private int que_id;
    private int order_sort;
    private int score;
    private String opt_text;
    /**
     * Both flags are kept as the raw strings they arrive as; this class gives no meaning to their
     * values.
     */
    private String is_other;
    private String is_correct;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getQue_id() { return que_id; }
    public void setQue_id(int que_id) { this.que_id = que_id; }
    public int getOrder_sort() { return order_sort; }
    public void setOrder_sort(int order_sort) { this.order_sort = order_sort; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getOpt_text() { return opt_text; }
    public void setOpt_text(String opt_text) { this.opt_text = opt_text; }
    public String getIs_other() { return is_other; }
    public void setIs_other(String is_other) { this.is_other = is_other; }
    public String getIs_correct() { return is_correct; }
    public void setIs_correct(String is_correct) { this.is_correct = is_correct; }
}
