package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The reply of a picture upload: as SimpleResult, plus the stored picture's imageUrl.
 */
public class UploadResult extends SimpleResult {
    private String status = "";
    private String imageUrl = "";

    @Override
    protected void parse(JSONObject o) {
        super.parse(o);
        status = str(o, "status");
        imageUrl = str(o, "imageUrl");
    }

    public String getStatus() { return status; }
    public String getImageUrl() { return imageUrl; }
}
