/*
 * Holds fixed sample browsing history in static lists that are built once, when the class loads.
 */
package cn.ixsaren.learningplus.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Local sample browsing history that MyHistoryActivity shows: the first page, the rows a pull-down
 * refresh shows and the rows a pull-up adds.
 */
public class MyData {
    /**
     * Arrays.asList makes a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException; copy it first, as initDatas does.
     */
    public static final List<TrainHistory> historyDatas = Arrays.asList(
            new TrainHistory("2017年03月08日", "星期三", "03-08", "20:15", "安全生产基础知识"),
            new TrainHistory("2017年03月08日", "星期三", "03-08", "09:30", "新员工入职培训"),
            new TrainHistory("2017年03月07日", "星期二", "03-07", "16:42", "沟通技巧与团队协作"),
            new TrainHistory("2017年03月05日", "星期日", "03-05", "11:08", "项目管理入门"));
    /**
     * Its last two rows repeat the first two rows of historyDatas with equal values, but as
     * separate objects.
     */
    public static final List<TrainHistory> historyNewDatas = Arrays.asList(
            new TrainHistory("2017年03月09日", "星期四", "03-09", "08:50", "办公软件高级应用"),
            new TrainHistory("2017年03月08日", "星期三", "03-08", "20:15", "安全生产基础知识"),
            new TrainHistory("2017年03月08日", "星期三", "03-08", "09:30", "新员工入职培训"));
    public static final List<TrainHistory> historyAddDatas = Arrays.asList(
            new TrainHistory("2017年03月02日", "星期四", "03-02", "14:20", "客户服务礼仪"),
            new TrainHistory("2017年03月01日", "星期三", "03-01", "10:05", "财务知识普及"));
}
