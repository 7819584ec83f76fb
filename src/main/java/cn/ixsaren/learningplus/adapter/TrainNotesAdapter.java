package cn.ixsaren.learningplus.adapter;

import android.view.View;
import android.view.ViewGroup;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.CourseNotes;
import android.app.Activity;

public class TrainNotesAdapter extends BaseListViewAdapter<CourseNotes> {
	// TODO shell: filled by the screens' writer

	public TrainNotesAdapter(Activity mActivity) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}

	public void setTrainNotesDelete(TrainNotesDelete trainNotesDelete) {
	}

	public void clearSparseBooleanArray() {
	}

	public interface TrainNotesDelete {
		void setNoData();
	}
}
