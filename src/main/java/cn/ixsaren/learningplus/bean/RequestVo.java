package cn.ixsaren.learningplus.bean;

import android.content.Context;

import cn.ixsaren.learningplus.base.BaseBean;

import java.util.HashMap;

/**
 * A request: the url, its form parameters, the bean that the reply fills and an optional upload.
 */
public class RequestVo {
    public String requestUrl;
    public HashMap<String, String> requestDataMap;
    public BaseBean jsonToBean;
    public Context context;
    public UploadFile uploadFile;

    public void putRequestData(String key, String value) {
        if (requestDataMap == null) {
            requestDataMap = new HashMap<String, String>();
        }
        requestDataMap.put(key, value);
    }
}
