package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The play link of a video: the file url and an m3u8url stream. Not cached: a link is asked for
 * each time.
 */
public class VideoPlayUrlResult extends JsonResult {
    private String url, m3u8url;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        url = str(o, "url");
        m3u8url = str(o, "m3u8url");
    }

    public String getUrl() { return url; }
    public String getM3u8url() { return m3u8url; }
}
