package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainTag;

import com.alibaba.fastjson.JSONObject;

/**
 * The topic tags (datas), or msg when they can't be had.
 */
public class TrainTopicTagResult extends PageResult<TrainTag> {
    private String msg = "";

    public TrainTopicTagResult() {
        super(TrainTag.class);
    }

    @Override
    protected void parse(JSONObject o) {
        super.parse(o);
        msg = str(o, "msg");
    }

    public String getMsg() { return msg; }
}
