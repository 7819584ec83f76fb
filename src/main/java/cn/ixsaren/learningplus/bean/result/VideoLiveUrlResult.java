package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * A live hour's stream: live_status "R" while it is live, else msg. Not cached: the status changes.
 */
public class VideoLiveUrlResult extends JsonResult {
    private String live_url, live_status, msg;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        live_url = str(o, "live_url");
        live_status = str(o, "live_status");
        msg = str(o, "msg");
    }

    public String getLive_url() { return live_url; }
    public String getLive_status() { return live_status; }
    public String getMsg() { return msg; }
}
