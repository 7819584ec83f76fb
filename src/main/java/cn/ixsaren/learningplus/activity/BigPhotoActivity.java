/*
 * Full-screen pager of photos. initData reads a list of URLs and a start index from the launching
 * intent's "bundle" extra, hands them to an inner PagerAdapter and jumps to that index without
 * animation. Each page first loads its URL into a SmartImageView with a progress bar; once the
 * load completes, the drawable moves into a zoomable PhotoView and the plain view is hidden. A tap
 * on either image view closes the activity through myFinish(true). initView must run before
 * initData, because initData uses mPager.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.utils.LogerUtil;

import com.bm.library.PhotoView;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class BigPhotoActivity extends BaseActivity {

	private static final String TAG = "BigPhotoActivity";
	private ViewPager mPager;
	
	private ArrayList<String> pics;
	private int position;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_big_photo);
	}

	@Override
	protected void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		
		// The page gap is 15 dp converted to pixels: at a density of 2.0 this gives 30 px,
		// truncated by the int cast.
		int pageMargin = (int) (getResources().getDisplayMetrics().density * 15);
		mPager.setPageMargin(pageMargin);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				bundle.getString("photo_url");
				// When the intent or bundle is missing, pics stays null and position stays 0, so
				// the pager then shows no pages.
				pics = bundle.getStringArrayList("pics");
				position = bundle.getInt("position");
			}
		}
		mPager.setAdapter(new MyPagerAdapter());
		mPager.setCurrentItem(position, false);
	}

	@Override
	protected void setListener() {

	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The null-safe count lets the adapter be set even when no list arrived.
			return pics == null ? 0 : pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			ViewHolder mViewHolder = null;
			if (mViewHolder == null) {
				mViewHolder = new ViewHolder();
			}
			View view = null;
			if (view == null) {
				// A fresh page layout is inflated on each call, and the holder is stored as the
				// view's tag.
				view = View.inflate(BigPhotoActivity.this, R.layout.layout_big_photo_viewpager, null);
				
				mViewHolder.bigPhotoView = (SmartImageView) view.findViewById(R.id.siv_big_photo);
				mViewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
				mViewHolder.photoView = (PhotoView) view.findViewById(R.id.photoview);
				mViewHolder.positionView = (TextView) view.findViewById(R.id.tv_pics_position);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			// The counter is 1-based: page index 2 of 5 pictures reads "3/5".
			mViewHolder.positionView.setText((position + 1) + "/" + pics.size());
			
			final ViewHolder finalMViewHolder = mViewHolder;
			finalMViewHolder.bigPhotoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogerUtil.d(TAG, "SmartImageView");
					myFinish(true);
				}
			});
			finalMViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogerUtil.d(TAG, "PhotoView");
					myFinish(true);
				}
			});
			
			if (pics != null) {
				String photo_url = pics.get(position);
				if (!TextUtils.isEmpty(photo_url)) {
					//图片地址不为空 加载出来
					finalMViewHolder.mProgressBar.setVisibility(View.VISIBLE);
					finalMViewHolder.bigPhotoView.setImageUrl(photo_url, new SmartImageTask.OnCompleteListener() {
						@Override
						public void onComplete() {
							LogerUtil.d(TAG, "position=" + position + ",onComplete");
							finalMViewHolder.mProgressBar.setVisibility(View.GONE);
							finalMViewHolder.bigPhotoView.setVisibility(View.GONE);
							Drawable drawable = finalMViewHolder.bigPhotoView.getDrawable();
							finalMViewHolder.photoView.setImageDrawable(drawable);
							finalMViewHolder.photoView.enable();
							finalMViewHolder.photoView.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, which matches the
			// identity check in isViewFromObject.
			container.removeView((View) object);
		}
	}
	class ViewHolder {
		 private TextView positionView;
		 private ProgressBar mProgressBar;
		private SmartImageView bigPhotoView;
		private PhotoView photoView;
	}
}
