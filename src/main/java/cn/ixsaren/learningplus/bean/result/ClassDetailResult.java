/*
 * Parses a class-detail reply into two User lists and two totals. The lists come through
 * JsonResult.list and the totals through getIntValue.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.User;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A class's first teachers and students and how many there are of each.
 */
public class ClassDetailResult extends JsonResult {
    private List<User> teacherDatas, studentDatas;
    private int totalStudnetCount, totalTeacherCount;

    @Override
    protected void parse(JSONObject o) {
        // list gives null, not an empty list, when the key is missing, so callers must check both
        // lists before use.
        teacherDatas = list(o, "teacherDatas", User.class);
        studentDatas = list(o, "studentDatas", User.class);
        // The key keeps the spelling totalStudnetCount; spelling it differently would no longer
        // read the reply's value. A missing key gives 0.
        totalStudnetCount = o.getIntValue("totalStudnetCount");
        totalTeacherCount = o.getIntValue("totalTeacherCount");
    }

    public List<User> getTeacherDatas() { return teacherDatas; }
    public List<User> getStudentDatas() { return studentDatas; }
    public int getTotalStudnetCount() { return totalStudnetCount; }
    public int getTotalTeacherCount() { return totalTeacherCount; }
}
