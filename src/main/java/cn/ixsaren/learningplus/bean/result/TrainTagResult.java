/*
 * Parses course labels: PageResult reads "datas" as TrainTag beans.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainTag;

/**
 * Course labels: datas.
 */
public class TrainTagResult extends PageResult<TrainTag> {
    public TrainTagResult() {
        super(TrainTag.class);
    }
}
