package cn.ixsaren.learningplus.bean;

import cn.ixsaren.learningplus.bean.result.PageResult;

import com.alibaba.fastjson.JSONObject;

/**
 * The welcome pages: their images (datas) and the version of that set (welVersion).
 */
public class WelComeResult extends PageResult<TrainWelcomeImg> {
    private int welVersion;

    public WelComeResult() {
        super(TrainWelcomeImg.class);
    }

    @Override
    protected void parse(JSONObject o) {
        super.parse(o);
        welVersion = o.getIntValue("welVersion");
    }

    public int getWelVersion() { return welVersion; }
}
