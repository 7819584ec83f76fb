package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainClass;

/**
 * A page of training classes: datas, totPage.
 */
public class TrainClassListResult extends PageResult<TrainClass> {
    public TrainClassListResult() {
        super(TrainClass.class);
    }
}
