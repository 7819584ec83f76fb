package cn.ixsaren.learningplus.imagepicker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {
	// TODO shell: filled by the screens' writer
	private List<ImageItem> mData;

	public ImagePickerAdapter(Activity mActivity, List<ImageItem> data, int maxImgCount) {
		mData = data;
	}

	public void setOnItemClickListener(OnGridItemClickListener listener) {
	}

	public void setImages(List<ImageItem> data) {
		mData = data;
	}

	public List<ImageItem> getImages() {
		return mData;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}

	public interface OnGridItemClickListener {
		void onItemImageClick(View view, int position);

		void onItemAddClick(View view);
	}
}
