/*
 * Parses a course-detail reply by mapping the object under "course" onto a CourseDetial bean.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.CourseDetial;

import com.alibaba.fastjson.JSONObject;

/**
 * A course's details, under "course".
 */
public class CourseDetailResult extends JsonResult {
    private CourseDetial course;

    @Override
    protected void parse(JSONObject o) {
        // When "course" is missing, getObject gives null, so getCourse may return null.
        course = o.getObject("course", CourseDetial.class);
    }

    public CourseDetial getCourse() { return course; }
}
