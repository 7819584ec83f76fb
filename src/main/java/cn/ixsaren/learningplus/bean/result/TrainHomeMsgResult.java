package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainMsg;

/**
 * A page of the user's messages: datas, totPage.
 */
public class TrainHomeMsgResult extends PageResult<TrainMsg> {
    public TrainHomeMsgResult() {
        super(TrainMsg.class);
    }
}
