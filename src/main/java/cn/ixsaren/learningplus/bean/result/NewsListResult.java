package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.NewsPic;

/**
 * A page of articles: datas, totPage.
 */
public class NewsListResult extends PageResult<NewsPic> {
    public NewsListResult() {
        super(NewsPic.class);
    }
}
