package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.TrainUserInfo;

import com.alibaba.fastjson.JSONObject;

/**
 * A user's personal centre, under "info" (BaseBean's info field then holds its text).
 */
public class TrainUserInfoResult extends JsonResult {
    private TrainUserInfo userInfo;

    @Override
    protected void parse(JSONObject o) {
        userInfo = o.getObject("info", TrainUserInfo.class);
    }

    public TrainUserInfo getInfo() { return userInfo; }
}
