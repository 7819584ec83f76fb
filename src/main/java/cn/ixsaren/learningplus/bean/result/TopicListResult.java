package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.HotTopic;

/**
 * A page of topics or discussions: datas, totPage.
 */
public class TopicListResult extends PageResult<HotTopic> {
    public TopicListResult() {
        super(HotTopic.class);
    }
}
