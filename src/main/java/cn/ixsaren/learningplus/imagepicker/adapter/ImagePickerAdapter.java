/*
 * Adapts a list of picked pictures to a grid with a trailing add cell, and passes taps on to an
 * OnGridItemClickListener. getCount adds one cell while the list is below maxImgCount, and getView
 * treats the position equal to the list size as that add cell.
 */
package cn.ixsaren.learningplus.imagepicker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.imagepicker.ImagePicker;
import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * The picked pictures as thumbnails, followed by an "add" cell while fewer than maxImgCount are
 * picked.
 */
public class ImagePickerAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * The caller's list is kept, not copied, so its changes appear after notifyDataSetChanged.
     */
    private List<ImageItem> mData;
    private int maxImgCount;
    private OnGridItemClickListener listener;

    public ImagePickerAdapter(Activity mActivity, List<ImageItem> data, int maxImgCount) {
        this.mActivity = mActivity;
        this.maxImgCount = maxImgCount;
        mData = data;
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getCount() {
        // Example with maxImgCount 9: 3 pictures give 4 cells, and 9 pictures give 9 cells with no
        // add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item and returns null.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_image_cell, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_cell_img);
        TextView text = (TextView) convertView.findViewById(R.id.tv_cell_text);
        // The position equal to the list size exists only while the add cell is shown.
        final boolean isAdd = position == mData.size();
        if (isAdd) {
            // The picture is cleared because a recycled cell may still show an earlier one.
            image.setImageDrawable(null);
            text.setText("+ 添加图片");
            text.setTextColor(0xFF555555);
        } else {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mData.get(position).getPath(), image);
            text.setText("");
        }
        // The listener is set again on each bind, so the captured position and isAdd match the
        // current cell; with no listener a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (isAdd) {
                    listener.onItemAddClick(v);
                } else {
                    listener.onItemImageClick(v, position);
                }
            }
        });
        return convertView;
    }

    public interface OnGridItemClickListener {
        void onItemImageClick(View view, int position);

        void onItemAddClick(View view);
    }
}
