/*
 * Holds one note a user took in a course, in the form TrainNotesAdapter binds it.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A note the user took in a course.
 */
public class CourseNotes {
    /**
     * TrainNotesAdapter keys the expanded state by this id and sends it to the server when the
     * note is deleted.
     */
    private int id;
    private String title;
    private String content;
    private String course_name;
    /**
     * The time is shown as given, next to the course name.
     */
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCourse_name() { return course_name; }
    public void setCourse_name(String course_name) { this.course_name = course_name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
