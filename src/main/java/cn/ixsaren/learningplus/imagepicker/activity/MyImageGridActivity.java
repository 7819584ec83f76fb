/*
 * Lists the device's picture paths in a grid, lets the user toggle a selection up to ImagePicker's
 * limit, and returns the picks. onCreate builds the grid and asks for storage permission;
 * loadImages fills paths once the permission is granted. onItemClick edits the selection and then
 * redraws both the cell marks and the count on the button. Selections are kept by path in the
 * order they were tapped, and the returned items follow that order.
 */
package cn.ixsaren.learningplus.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.imagepicker.ImagePicker;
import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;
import cn.ixsaren.learningplus.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid. Up to ImagePicker's select limit can be picked; 完成 starts
 * their compression and returns them (resultCode 1004, "extra_result_items"), marked original
 * when "原图" is checked.
 */
public class MyImageGridActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int RESULT_CODE_ITEMS = 1004;
    /**
     * Filled once from the media store query; the grid reads positions from it directly.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Paths in the order they were tapped; contains and remove compare path strings.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private BaseAdapter adapter;
    private Button done;
    private CheckBox origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        findViewById(R.id.rl_normal_title_bar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_normal_title)).setText("图片");
        findViewById(R.id.back).setOnClickListener(this);
        done = (Button) findViewById(R.id.btn_com_edit);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        origin = (CheckBox) findViewById(R.id.cb_origin);
        GridView grid = (GridView) findViewById(R.id.gv_images);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(MyImageGridActivity.this, R.layout.item_image_cell, null);
                }
                String path = paths.get(position);
                // This needs ImagePicker's image loader to be set, or it fails on null.
                ImagePicker.getInstance().getImageLoader().displayImage(MyImageGridActivity.this, path,
                        (ImageView) convertView.findViewById(R.id.iv_cell_img));
                TextView mark = (TextView) convertView.findViewById(R.id.tv_cell_text);
                // The mark is worked out from the path on every bind, so recycled cells never keep
                // the state of an earlier picture.
                boolean isSelected = selected.contains(path);
                mark.setText(isSelected ? "已选" : "");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(isSelected ? 0x801E88E5 : Color.TRANSPARENT);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // The button shows 0 over the limit before any picture has loaded.
        updateDone();
        // Without the permission the grid stays empty until onRequestPermissionsResult grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial leaves the grid empty; the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** The pictures of the device's media store, newest first. */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        // Example with a limit of 9: a tap on a picked path unpicks it; with 9 picked, a tap on a
        // tenth path only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= ImagePicker.getInstance().getSelectLimit()) {
            ToastUtils.showToast(this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片");
        } else {
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only 完成 sets a result; the back button finishes without one.
        if (v.getId() == R.id.btn_com_edit) {
            ArrayList<ImageItem> items = new ArrayList<ImageItem>();
            for (String path : selected) {
                ImageItem item = new ImageItem();
                item.setPath(path);
                // Every item gets the same original flag, read from the 原图 box at the moment of
                // the tap.
                item.setOrigin(origin.isChecked());
                items.add(item);
            }
            // compress receives the same list that is then put into the result Intent.
            ImagePicker.getInstance().getCompressImage(this).compress(items);
            setResult(RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", items));
        }
        finish();
    }
}
