package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.TrainExam;
import android.app.Activity;

public class TrainExamAdapter extends BaseListViewAdapter<TrainExam> {
	// TODO shell: filled by the screens' writer

	public TrainExamAdapter(Activity mActivity) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}

	public void setType(String type) {
	}

	public void setReType(String reType) {
	}

	public void setIsRegister(boolean isRegister) {
	}
}
