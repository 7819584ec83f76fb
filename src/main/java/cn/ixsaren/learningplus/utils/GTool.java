package cn.ixsaren.learningplus.utils;

/**
 * App-wide values kept while the process runs.
 */
public class GTool {

    /** feedback typed but not sent yet */
    public static String feedbackCache;
}
