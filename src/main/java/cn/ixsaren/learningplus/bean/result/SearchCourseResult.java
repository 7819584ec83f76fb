package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.HotCourse;

/**
 * Courses of a search or course list: datas, totPage.
 */
public class SearchCourseResult extends PageResult<HotCourse> {
    public SearchCourseResult() {
        super(HotCourse.class);
    }
}
