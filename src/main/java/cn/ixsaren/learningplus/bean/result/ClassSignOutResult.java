package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply of dropping out of or checking in to a class: type "success" or a refusal code, and msg.
 */
public class ClassSignOutResult extends JsonResult {
    private String msg, type;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        msg = str(o, "msg");
        type = str(o, "type");
    }

    public String getMsg() { return msg; }
    public String getType() { return type; }
}
