/*
 * Shows course rows with picture, name and "已学习 completed/total 课时". When a search name is set,
 * every case-insensitive occurrence of it in the course name is coloured red.
 */
package cn.ixsaren.learningplus.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.loopj.android.image.SmartImageView;

import java.util.Locale;

/**
 * 课程列表（搜索结果中标出搜索词）
 */
public class CouserResutlAdapter extends BaseListViewAdapter<HotCourse> {
	private Activity mActivity;
	private String searchName;

	public CouserResutlAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_course_result, null);
		}
		HotCourse course = getItem(position);
		SmartImageView pic = BaseViewHolder.get(convertView, R.id.iv_course_pic);
		pic.setImageUrl(TrainCommenUtils.getUrl(course.getPicture()));
		// A null name is shown as empty text.
		String name = course.getName() == null ? "" : course.getName();
		SpannableString text = new SpannableString(name);
		if (!TextUtils.isEmpty(searchName)) {
			// Matching uses Locale.ROOT lowercase on both sides. For "Java进阶 java" and key "JAVA",
			// spans cover 0 to 4 and 7 to 11.
			String lower = name.toLowerCase(Locale.ROOT), key = searchName.toLowerCase(Locale.ROOT);
			// Each search resumes after the end of the last match, so matches do not overlap: key
			// "aa" in "aaa" marks only 0 to 2.
			for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
				text.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red)), i,
						i + key.length(), 0);
			}
		}
		((TextView) BaseViewHolder.get(convertView, R.id.tv_course_name)).setText(text);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_course_info)).setText("已学习"
				+ course.getCompleted_num() + "/" + course.getHout_count() + "课时");
		return convertView;
	}

	/**
	 * A null or empty name turns highlighting off; the change shows when rows are next drawn.
	 */
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
}
