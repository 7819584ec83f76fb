package cn.ixsaren.learningplus.bean.result;

/**
 * The browsing history reply; its rows are not read (the history screen shows MyData).
 */
public class MyHistoryResult extends JsonResult {
}
