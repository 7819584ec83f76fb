package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply of signing up for a class: type and msg, and the registration's new state.
 */
public class ClassSignUpResult extends JsonResult {
    private String msg, type, ru_status, r_type, ru_wait_status;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        msg = str(o, "msg");
        type = str(o, "type");
        ru_status = str(o, "ru_status");
        r_type = str(o, "r_type");
        ru_wait_status = str(o, "ru_wait_status");
    }

    public String getMsg() { return msg; }
    public String getType() { return type; }
    public String getRu_status() { return ru_status; }
    public String getR_type() { return r_type; }
    public String getRu_wait_status() { return ru_wait_status; }
}
