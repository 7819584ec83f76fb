package cn.ixsaren.learningplus.bean.result;

/**
 * The reply of a write whose payload nobody reads (status and info only).
 */
public class BaseResult extends JsonResult {
    @Override
    public String getKey() {
        return UNCACHE;
    }
}
