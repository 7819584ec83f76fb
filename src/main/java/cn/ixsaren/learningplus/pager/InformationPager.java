/*
 * Lists articles filtered by one of three categories: all, newest or recommended. It reuses the
 * circle pager's filter bar with the new/hot radio group hidden, and repurposes its format
 * dropdown as the category list. Choosing a category updates the checked mark, the label and type,
 * then reloads. loadDataFromServer sends type with getArticleList. Both the category list and the
 * article list report taps to onItemClick, which tells them apart by parent.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.DirOneAdapter;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.NewsPic;
import cn.ixsaren.learningplus.bean.ShareFileDirBean;
import cn.ixsaren.learningplus.bean.result.NewsListResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯：按分类（全部、最新、推荐）列出文章
 */
public class InformationPager extends BaseClassDetailPager<NewsPic> implements AdapterView.OnItemClickListener {
	/**
	 * TYPES and TYPE_NAMES are parallel, with three entries each. The category rows are built from
	 * TYPE_NAMES in the same order, so a tapped row's position indexes TYPES directly.
	 */
	private static final String[] TYPES = {SysProperty.InformationType.ALLInformation,
			SysProperty.InformationType.HotInformation, SysProperty.InformationType.RecommendInformation};
	private static final String[] TYPE_NAMES = {"全部文章", "最新文章", "推荐文章"};
	private String type = SysProperty.InformationType.ALLInformation;
	private ListView categoryView;
	private TextView categoryText;
	private DirOneAdapter categoryAdapter;

	public InformationPager(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		View view = CirclePagerNew.inflateFilterList(mContext, super.initView(), "资讯");
		// Articles have no new/hot switch, so the radio group from the shared filter bar is
		// hidden.
		view.findViewById(R.id.rg_list_type).setVisibility(View.GONE);
		categoryText = (TextView) view.findViewById(R.id.tv_list_category);
		categoryText.setText(TYPE_NAMES[0]);
		categoryText.setVisibility(View.VISIBLE);
		categoryText.setOnClickListener(this);
		// The bar's format dropdown list serves as the category dropdown here.
		categoryView = (ListView) view.findViewById(R.id.lv_format_view);
		List<ShareFileDirBean> types = new ArrayList<ShareFileDirBean>();
		for (String name : TYPE_NAMES) {
			ShareFileDirBean item = new ShareFileDirBean();
			item.setName(name);
			types.add(item);
		}
		types.get(0).setChecked(true);
		categoryAdapter = new DirOneAdapter();
		categoryAdapter.initDatas(types);
		categoryView.setAdapter(categoryAdapter);
		categoryView.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getArticleList", new NewsListResult(), "暂无资讯", "type", type);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new BaseListViewAdapter<NewsPic>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_article, null);
				}
				NewsPic news = getItem(position);
				((SmartImageView) BaseViewHolder.get(convertView, R.id.iv_article_pic)).setImageUrl(TrainCommenUtils.getUrl(news.getPicture()));
				((TextView) BaseViewHolder.get(convertView, R.id.tv_article_title)).setText(news.getTitle());
				((TextView) BaseViewHolder.get(convertView, R.id.tv_article_time)).setText(news.getTime());
				return convertView;
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_list_category) {
			// Tapping the label toggles the dropdown open or closed.
			categoryView.setVisibility(categoryView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == categoryView) {
			for (int i = 0; i < TYPES.length; i++) {
				// Clears every other mark, so only the chosen category stays checked.
				categoryAdapter.getItem(i).setChecked(i == position);
			}
			type = TYPES[position];
			categoryText.setText(TYPE_NAMES[position]);
			hideCategoryView();
			// initData reloads the list; loadDataFromServer now sends the new type.
			initData();
		} else {
			// getItemAtPosition goes through the list's own adapter, so any header rows the list
			// adds are accounted for.
			NewsPic news = (NewsPic) parent.getItemAtPosition(position);
			toWeb(news.getUrl(), news.getTitle());
		}
	}

	public void hideCategoryView() {
		categoryView.setVisibility(View.GONE);
	}
}
