package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The update check: statusData "1" when a newer version exists, and dataObject {appVersion,
 * appUrl}, whose values getAppVersion and getAppUrl give, so the update dialog takes either result.
 */
public class CkUpdateResult extends TrainUpdataResult {
    private String statusData;
    private JSONObject dataObject;

    @Override
    protected void parse(JSONObject o) {
        statusData = o.getString("statusData");
        dataObject = o.getJSONObject("dataObject");
        if (dataObject != null) {
            super.parse(dataObject);
        }
    }

    public String getStatusData() { return statusData; }
    public JSONObject getDataObject() { return dataObject; }
}
