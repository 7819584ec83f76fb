/*
 * Holds one history row that cannot change after construction: only the constructor sets the
 * fields, and only getters read them.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A browsing history row: the day (as "2017年03月08日" and "03-08"), weekday, hour and what was seen.
 */
public class TrainHistory {
    private String hisFormatTimeCn;
    private String hisWeekDay;
    private String hisDate;
    private String hisHour;
    private String hisName;

    /**
     * Arguments go in field order; swapping two strings still compiles but fills the wrong field.
     */
    public TrainHistory(String hisFormatTimeCn, String hisWeekDay, String hisDate, String hisHour, String hisName) {
        this.hisFormatTimeCn = hisFormatTimeCn;
        this.hisWeekDay = hisWeekDay;
        this.hisDate = hisDate;
        this.hisHour = hisHour;
        this.hisName = hisName;
    }

    public String getHisFormatTimeCn() { return hisFormatTimeCn; }
    public String getHisWeekDay() { return hisWeekDay; }
    public String getHisDate() { return hisDate; }
    public String getHisHour() { return hisHour; }
    public String getHisName() { return hisName; }
}
