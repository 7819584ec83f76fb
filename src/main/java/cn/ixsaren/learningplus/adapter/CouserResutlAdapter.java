package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.HotCourse;
import android.app.Activity;

public class CouserResutlAdapter extends BaseListViewAdapter<HotCourse> {
	// TODO shell: filled by the screens' writer

	public CouserResutlAdapter(Activity mActivity) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}

	public void setSearchName(String searchName) {
	}
}
