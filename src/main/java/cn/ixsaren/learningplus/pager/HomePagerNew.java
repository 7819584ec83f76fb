package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.NewsPic;
import java.util.List;

public class HomePagerNew extends BasePager {
	// TODO shell: filled by the screens' writer

	public HomePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		return new View(mContext);
	}

	public void setUnReadMsgCount(int unReadmessageCount) {
	}

	public void setNewsPicDatas(List<NewsPic> newsPicList) {
	}

	public void setHomeMenuVersion(int fn_version) {
	}

	public void upDataUI() {
	}

	public void updataMsgStatus() {
	}
}
