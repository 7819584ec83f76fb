package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.ShareFileDirBean;

/**
 * The shared-file folders of both levels: datas.
 */
public class ShareFileDirResult extends PageResult<ShareFileDirBean> {
    public ShareFileDirResult() {
        super(ShareFileDirBean.class);
    }
}
