/*
 * Parses a course catalogue: PageResult reads "datas" as a list of TrainVideo beans.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainVideo;

/**
 * A course catalogue: datas.
 */
public class CourseDetailVideoListResult extends PageResult<TrainVideo> {
    public CourseDetailVideoListResult() {
        super(TrainVideo.class);
    }
}
