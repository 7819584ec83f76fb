package cn.ixsaren.learningplus.utils;

import cn.ixsaren.learningplus.MyApplication;

/**
 * The server's URLs, all built on the site saved under "user_web_site".
 */
public class TrainCommenUtils {

    /** @return the site's base URL, "" before one is saved */
    public static String getTrainUrl() {
        return SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site");
    }

    /** Base URL plus path; a null path gives a URL ending in "null". */
    public static String getUrl(String path) {
        return getTrainUrl() + path;
    }

    /** Base URL plus path, with the session parameters in the query. */
    public static String getLoginUrl(String path) {
        return NetUtil.getUrl(getTrainUrl() + path + "?", false);
    }

    /** The H5 page of a kind ("onlineExam", "viewcoursedoc") for an id and an optional doc id. */
    public static String getWebUrl(String kind, String... ids) {
        String url = getTrainUrl() + "/appws/web/" + kind + ".action?id=" + ids[0];
        return ids.length > 1 ? url + "&doc_id=" + ids[1] : url;
    }
}
