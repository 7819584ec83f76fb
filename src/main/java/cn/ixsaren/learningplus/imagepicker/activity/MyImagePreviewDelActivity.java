/*
 * Pages through a copy of the shared preview list, can delete the page shown, and returns what
 * remains. The pager adapter reads images directly, and getItemPosition returns POSITION_NONE so
 * that after a deletion notifyDataSetChanged rebuilds every page. The title shows the one-based
 * current page over the count and is refreshed on page changes and after deletions.
 */
package cn.ixsaren.learningplus.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.imagepicker.ImagePicker;
import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Pages through the pictures handed over in ImagePicker.setNeedPreImageItems, from
 * "selected_image_position"; 删除 (shown when "extra_image_items_del") drops the one shown. Leaving
 * returns the rest (resultCode 1005, "extra_image_items").
 */
public class MyImagePreviewDelActivity extends Activity implements View.OnClickListener {
    public static final int RESULT_CODE_BACK = 1005;
    private ArrayList<ImageItem> images;
    private ViewPager pager;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // The copy keeps deletions out of ImagePicker's list. setNeedPreImageItems must be called
        // before this screen starts, because a null list makes this constructor throw.
        images = new ArrayList<ImageItem>(ImagePicker.getInstance().getNeedPreImageItems());
        findViewById(R.id.rl_normal_title_bar).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.tv_normal_title);
        findViewById(R.id.back).setOnClickListener(this);
        TextView delete = (TextView) findViewById(R.id.btn_com_edit);
        delete.setText("删除");
        delete.setVisibility(getIntent().getBooleanExtra("extra_image_items_del", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.vp_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(MyImagePreviewDelActivity.this);
                ImagePicker.getInstance().getImageLoader().displayImage(MyImagePreviewDelActivity.this,
                        images.get(position).getPath(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page counts as changed, so the removed picture cannot stay on screen after
                // notifyDataSetChanged.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("selected_image_position", 0), false);
        // Sets the title for the starting page; the listener only covers later changes.
        updateTitle();
    }

    private void updateTitle() {
        // Example: the first of 3 pictures shows "1/3".
        title.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_com_edit) {
            // Deleting the only picture leaves an empty list, which falls through to onBackPressed
            // and returns it empty.
            images.remove(pager.getCurrentItem());
            if (!images.isEmpty()) {
                pager.getAdapter().notifyDataSetChanged();
                updateTitle();
                return;
            }
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Every exit through here returns the list, even when nothing was deleted.
        setResult(RESULT_CODE_BACK, new Intent().putExtra("extra_image_items", images));
        finish();
    }
}
