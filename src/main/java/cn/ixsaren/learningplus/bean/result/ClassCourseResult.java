package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.TrainClass;

import com.alibaba.fastjson.JSONObject;

/**
 * A page of a class's courses (datas, totPage) and the class itself (trainClass).
 */
public class ClassCourseResult extends PageResult<HotCourse> {
    private TrainClass trainClass;

    public ClassCourseResult() {
        super(HotCourse.class);
    }

    @Override
    protected void parse(JSONObject o) {
        super.parse(o);
        trainClass = o.getObject("trainClass", TrainClass.class);
    }

    public TrainClass getTrainClass() { return trainClass; }
}
