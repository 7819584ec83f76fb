package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.base.BaseBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Base of the result beans. parseJSON hands the whole reply, as a fastjson object, to parse, which
 * keeps the payload in the bean's own fields; the keys are the getter names (getTotPage: "totPage").
 * A reply is cached under the class name unless getKey says UNCACHE.
 */
public abstract class JsonResult extends BaseBean<JsonResult> {

    @Override
    public String getKey() {
        return getClass().getSimpleName();
    }

    @Override
    public JsonResult parseJSON(String jsonString) {
        parse(JSON.parseObject(jsonString));
        return this;
    }

    protected void parse(JSONObject o) {
    }

    /** The text under key, "" when it is missing. */
    protected static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    /** The list under key, null when it is missing. */
    protected static <E> List<E> list(JSONObject o, String key, Class<E> type) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? null : a.toJavaList(type);
    }
}
