package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.ShareFile;

/**
 * A page of shared files: datas, totPage.
 */
public class ShareFileResult extends PageResult<ShareFile> {
    public ShareFileResult() {
        super(ShareFile.class);
    }
}
