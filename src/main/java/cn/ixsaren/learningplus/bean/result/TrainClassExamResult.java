package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainExam;

/**
 * A page of exams, evaluations, surveys or homework: datas, totPage.
 */
public class TrainClassExamResult extends PageResult<TrainExam> {
    public TrainClassExamResult() {
        super(TrainExam.class);
    }
}
