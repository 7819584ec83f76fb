package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The newest app version and its download url. Not cached, so no stale version is offered.
 */
public class TrainUpdataResult extends JsonResult {
    private String appVersion, appUrl;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        appVersion = str(o, "appVersion");
        appUrl = str(o, "appUrl");
    }

    public String getAppVersion() { return appVersion; }
    public String getAppUrl() { return appUrl; }
}
