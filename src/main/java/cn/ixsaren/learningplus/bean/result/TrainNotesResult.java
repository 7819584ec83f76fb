package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.CourseNotes;

/**
 * A page of the user's notes: datas, totPage.
 */
public class TrainNotesResult extends PageResult<CourseNotes> {
    public TrainNotesResult() {
        super(CourseNotes.class);
    }
}
