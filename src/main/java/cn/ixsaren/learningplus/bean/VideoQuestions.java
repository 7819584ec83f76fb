/*
 * Holds one question of a video quiz point: its point_id, difficulty, score, text and type, three
 * flag strings, the correct_text, and its options. A VideoPoint holds these in questionsList, and
 * each question holds its VideoOption entries in opt_list.
 */
package cn.ixsaren.learningplus.bean;

import java.util.List;

/**
 * A question of a video quiz point (T_CourseVideoExamQuestions).
 */
public class VideoQuestions {
    private int id;
    /**
     * Refers back to the id of the VideoPoint this question belongs to.
     */
    private int point_id;
    private int difficulty_level;
    private int score;
    private String que_text;
    private String type;
    /**
     * The scoring and "other" flags stay as raw strings; this class reads none of them, so their
     * meaning lies with the callers.
     */
    private String is_opt_score;
    private String is_que_score;
    private String is_set_other;
    private String correct_text;
    /**
     * Null until set. setOpt_list stores the list it is given rather than a copy, so later changes
     * to that list show through getOpt_list.
     */
    private List<VideoOption> opt_list;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPoint_id() { return point_id; }
    public void setPoint_id(int point_id) { this.point_id = point_id; }
    public int getDifficulty_level() { return difficulty_level; }
    public void setDifficulty_level(int difficulty_level) { this.difficulty_level = difficulty_level; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getQue_text() { return que_text; }
    public void setQue_text(String que_text) { this.que_text = que_text; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIs_opt_score() { return is_opt_score; }
    public void setIs_opt_score(String is_opt_score) { this.is_opt_score = is_opt_score; }
    public String getIs_que_score() { return is_que_score; }
    public void setIs_que_score(String is_que_score) { this.is_que_score = is_que_score; }
    public String getIs_set_other() { return is_set_other; }
    public void setIs_set_other(String is_set_other) { this.is_set_other = is_set_other; }
    public String getCorrect_text() { return correct_text; }
    public void setCorrect_text(String correct_text) { this.correct_text = correct_text; }
    public List<VideoOption> getOpt_list() { return opt_list; }
    public void setOpt_list(List<VideoOption> opt_list) { this.opt_list = opt_list; }
}
