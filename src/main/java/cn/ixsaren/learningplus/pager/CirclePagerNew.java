/*
 * Shows the circle's topics as a paged list under a bar with latest and hot tabs and an add
 * button. The chosen tab is kept in type and sent with each getTopicList request, and a tab change
 * reloads through initData. The add button opens AddNewTopicActivity, and updataData reloads the
 * list. TopicAdapter and inflateFilterList have package access so other pagers in this package can
 * reuse them.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.AddNewTopicActivity;
import cn.ixsaren.learningplus.activity.BigPhotoActivity;
import cn.ixsaren.learningplus.adapter.CommentAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.bean.result.TopicListResult;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * 圈子：最新/最热话题，可发起新话题
 */
public class CirclePagerNew extends BaseClassDetailPager<HotTopic> implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The tab starts on latest; the choice is not saved, so a new pager starts on latest again.
	 */
	private String type = SysProperty.TopicType.NewTopic;

	public CirclePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		// super.initView builds the paged list, which is then wrapped in the bar titled 话题.
		View view = inflateFilterList(mContext, super.initView(), "话题");
		((RadioGroup) view.findViewById(R.id.rg_list_type)).setOnCheckedChangeListener(this);
		View add = view.findViewById(R.id.tv_list_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		return view;
	}

	/** The bare paged list, for the pagers that show these rows without the tab's bar. */
	protected View initListView() {
		return super.initView();
	}

	/** The tab's bar (pager_filter_list) with the pager's paged list under it. */
	static View inflateFilterList(Context context, View list, String title) {
		View view = View.inflate(context, R.layout.pager_filter_list, null);
		((TextView) view.findViewById(R.id.tv_list_title)).setText(title);
		((ViewGroup) view.findViewById(R.id.fl_list)).addView(list, 0);
		return view;
	}

	@Override
	public void loadDataFromServer() {
		// type is read at each call, so the tab checked last decides which list is requested.
		loadPage("getTopicList", new TopicListResult(), "暂无话题", "type", type);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new TopicAdapter(mActivity);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_list_hot counts as latest.
		type = checkedId == R.id.rb_list_hot ? SysProperty.TopicType.HotTopic : SysProperty.TopicType.NewTopic;
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_list_add) {
			// The new topic goes to the group of the topics listed; the result reaches HomeActivity.
			Bundle bundle = new Bundle();
			// The group id comes from the first row; it is null when the adapter is not built yet
			// or the list is empty.
			bundle.putString("group_id", mAdapter == null || mAdapter.getCount() == 0 ? null
					: ((HotTopic) mAdapter.getItem(0)).getGroup_id());
			mBaseActivity.intoActivity(AddNewTopicActivity.class, bundle);
		} else {
			super.onClick(v);
		}
	}

	/** A topic was added or deleted: the list is loaded again from the first page. */
	public void updataData(Intent data) {
		// The Intent is not read; any change leads to a full reload.
		initData();
	}

	/**
	 * Topic rows: title, author and time, content, pictures (a tap opens BigPhotoActivity at that
	 * picture), reply count and the replies. Also used by TrainMyCirclePager and CollectTopicPager.
	 */
	static class TopicAdapter extends BaseListViewAdapter<HotTopic> implements View.OnClickListener {
		private BaseActivity mActivity;

		public TopicAdapter(Activity mActivity) {
			// The activity must be a BaseActivity, or this cast throws ClassCastException.
			this.mActivity = (BaseActivity) mActivity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_topic, null);
			}
			HotTopic topic = getItem(position);
			((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_title)).setText(topic.getTitle());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_info)).setText(topic.getUserName() + "  " + topic.getTime());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_content)).setText(topic.getContent());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_topic_comment_count)).setText(topic.getCommentCount() + "条回复");
			LinearLayout pics = BaseViewHolder.get(convertView, R.id.ll_topic_pics);
			pics.removeAllViews();
			// 80 dp in pixels. Example: density 2 gives 160 px pictures with 16 px margins.
			int size = (int) (80 * mActivity.getResources().getDisplayMetrics().density);
			// At most three pictures are shown, and none when getPics is null; the views are
			// rebuilt on every bind after removeAllViews.
			for (int i = 0; topic.getPics() != null && i < topic.getPics().size() && i < 3; i++) {
				SmartImageView pic = new SmartImageView(mActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(0, size / 10, size / 10, 0);
				pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pic.setBackgroundColor(0xFFEEEEEE);
				pic.setImageUrl(topic.getPics().get(i));
				// View ids serve only as unique tag keys; the topic and the index are what onClick
				// reads back.
				pic.setTag(R.id.ll_topic_pics, topic);
				pic.setTag(R.id.tv_topic_content, i);
				pic.setOnClickListener(this);
				pics.addView(pic, params);
			}
			// Each bind builds a new comment adapter for that topic's replies.
			CommentAdapter commentAdapter = new CommentAdapter();
			commentAdapter.initDatas(topic.getComments());
			((ListView) BaseViewHolder.get(convertView, R.id.lv_topic_comments)).setAdapter(commentAdapter);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The full picture list is passed, including pictures beyond the three shown, together
			// with the tapped index.
			bundle.putStringArrayList("pics", new ArrayList<String>(((HotTopic) v.getTag(R.id.ll_topic_pics)).getPics()));
			bundle.putInt("position", (Integer) v.getTag(R.id.tv_topic_content));
			mActivity.intoActivity(BigPhotoActivity.class, bundle);
		}
	}
}
