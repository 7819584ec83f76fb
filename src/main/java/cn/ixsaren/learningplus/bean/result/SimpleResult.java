package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply of an action: success "S" when it was done, else msg says why.
 */
public class SimpleResult extends JsonResult {
    private String success = "";
    private String msg = "";

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        success = str(o, "success");
        msg = str(o, "msg");
    }

    public String getSuccess() { return success; }
    public String getMsg() { return msg; }
}
