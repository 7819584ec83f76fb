package cn.ixsaren.learningplus.bean.result;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A result holding a list under "datas" and, for paged lists, the page count under "totPage".
 */
public abstract class PageResult<E> extends JsonResult {
    private final Class<E> type;
    private List<E> datas;
    private int totPage;

    protected PageResult(Class<E> type) {
        this.type = type;
    }

    @Override
    protected void parse(JSONObject o) {
        datas = list(o, "datas", type);
        totPage = o.getIntValue("totPage");
    }

    public List<E> getDatas() { return datas; }
    public int getTotPage() { return totPage; }
}
