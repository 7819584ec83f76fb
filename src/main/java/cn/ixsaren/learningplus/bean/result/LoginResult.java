package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

/**
 * The login reply: the user's ids, name and avatar and the site to use from now on; msg on refusal.
 */
public class LoginResult extends JsonResult {
    private String webSite, msg, emp_id, user_id, full_name, avatarUrl;

    @Override
    public String getKey() {
        return UNCACHE;
    }

    @Override
    protected void parse(JSONObject o) {
        webSite = str(o, "webSite");
        msg = str(o, "msg");
        emp_id = str(o, "emp_id");
        user_id = str(o, "user_id");
        full_name = str(o, "full_name");
        avatarUrl = str(o, "avatarUrl");
    }

    public String getWebSite() { return webSite; }
    public String getMsg() { return msg; }
    public String getEmp_id() { return emp_id; }
    public String getUser_id() { return user_id; }
    public String getFull_name() { return full_name; }
    public String getAvatarUrl() { return avatarUrl; }
}
