/*
 * Parses the home-page reply into two counters, the banner list and two strings. Each is read by
 * key from the object that parse receives.
 */
package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.NewsPic;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The home page: unread message count, banner pictures, edition ("E" = free) and home menu version.
 */
public class HomePagerResult extends JsonResult {
    private int unReadmessageCount, fn_version;
    private List<NewsPic> newsPicList;
    private String isFree, bigupdate;

    @Override
    protected void parse(JSONObject o) {
        // getIntValue gives 0 for a missing key, so an absent count looks the same as a count of
        // zero.
        unReadmessageCount = o.getIntValue("unReadmessageCount");
        fn_version = o.getIntValue("fn_version");
        // Null, not an empty list, when newsPicList is absent.
        newsPicList = list(o, "newsPicList", NewsPic.class);
        // str turns a missing key into "", so after parse isFree and bigupdate are never null.
        isFree = str(o, "isFree");
        bigupdate = str(o, "bigupdate");
    }

    public int getUnReadmessageCount() { return unReadmessageCount; }
    public List<NewsPic> getNewsPicList() { return newsPicList; }
    public String getIsFree() { return isFree; }
    public String getBigupdate() { return bigupdate; }
    public int getFn_version() { return fn_version; }
}
