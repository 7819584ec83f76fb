/*
 * Lists training classes from getClassList as rows of picture, name and introduction. Tapping a
 * row opens TrainClassDeatilActivity with the class name and id.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.TrainClassDeatilActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.TrainClass;
import cn.ixsaren.learningplus.bean.result.TrainClassListResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.loopj.android.image.SmartImageView;

/**
 * 培训班级列表
 */
public class TrainClassPagerNew extends BaseClassDetailPager<TrainClass> implements
		AdapterView.OnItemClickListener {

	public TrainClassPagerNew(Activity mActivity) {
		super(mActivity);
		// mListView is used right after the base constructor, so it must already exist at this
		// point.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getClassList", new TrainClassListResult(), "暂无班级");
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new BaseListViewAdapter<TrainClass>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_course_result, null);
				}
				TrainClass trainClass = getItem(position);
				SmartImageView pic = BaseViewHolder.get(convertView, R.id.iv_course_pic);
				pic.setImageUrl(TrainCommenUtils.getUrl(trainClass.getPicture()));
				((TextView) BaseViewHolder.get(convertView, R.id.tv_course_name)).setText(trainClass.getName());
				((TextView) BaseViewHolder.get(convertView, R.id.tv_course_info)).setText(trainClass.getIntroduction());
				return convertView;
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list has a header row at position 0.
		TrainClass trainClass = (TrainClass) mAdapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putString("className", trainClass.getName());
		// The numeric id is passed as a string under classId, together with className.
		bundle.putString("classId", "" + trainClass.getId());
		mBaseActivity.intoActivity(TrainClassDeatilActivity.class, bundle);
	}
}
