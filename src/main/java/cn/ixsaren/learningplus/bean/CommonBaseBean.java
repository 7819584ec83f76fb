package cn.ixsaren.learningplus.bean;

import cn.ixsaren.learningplus.bean.result.BaseResult;

/**
 * The reply holder of a request that names none: status and info only, never cached.
 */
public class CommonBaseBean extends BaseResult {
}
