/*
 * Parses a single-message reply by mapping the object under "msg" onto a TrainMsg bean.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainMsg;

import com.alibaba.fastjson.JSONObject;

/**
 * One message, under "msg".
 */
public class TrainMsgDetailResult extends JsonResult {
    private TrainMsg msg;

    @Override
    protected void parse(JSONObject o) {
        // Null when the reply has no "msg" object.
        msg = o.getObject("msg", TrainMsg.class);
    }

    public TrainMsg getMsg() { return msg; }
}
