/*
 * Builds the home page: a header with an unread-message badge, an image banner and a grid of
 * feature menus. Menu rows come from HomeMenuDao for the current user. setHomeMenuVersion
 * refetches them from the server only when the menu version changes or no rows are shown, then
 * stores the version in SharedPreferences. HomeActivity pushes banner data, unread counts and the
 * menu version in through the public setters. Grid taps go to a built-in screen chosen by target
 * key, or else to a web page.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.DownloadVideoActivityNew;
import cn.ixsaren.learningplus.activity.HomeMsgActivity;
import cn.ixsaren.learningplus.activity.HomeSettingActivity;
import cn.ixsaren.learningplus.activity.HomeWorkActivity;
import cn.ixsaren.learningplus.activity.MyHistoryActivity;
import cn.ixsaren.learningplus.activity.MyNotesActivity;
import cn.ixsaren.learningplus.activity.TrainExamActivity;
import cn.ixsaren.learningplus.activity.UserCollectActivity;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.HomeMenu;
import cn.ixsaren.learningplus.bean.NewsPic;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.HomePagerResult;
import cn.ixsaren.learningplus.bean.result.PageResult;
import cn.ixsaren.learningplus.db.dao.HomeMenuDao;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页：标题栏（未读消息数）、轮播图、功能菜单
 */
public class HomePagerNew extends BasePager implements AdapterView.OnItemClickListener {
	/**
	 * SharedPreferences key under which the version of the stored menu rows is kept.
	 */
	private static final String FN_VERSION = "train_home_fn_version";
	/**
	 * TARGET_KEYS and TARGETS are parallel lists of 8 entries: the key at index i opens the
	 * activity at index i. Adding a key means adding its activity at the same position.
	 */
	private static final List<String> TARGET_KEYS = Arrays.asList("MESSAGE", "EXAM", "WORK", "NOTE",
			"HISTORY", "COLLECT", "DOWNLOAD", "SETTING");
	private static final List<Class<? extends BaseActivity>> TARGETS = Arrays.asList(
			HomeMsgActivity.class, TrainExamActivity.class, HomeWorkActivity.class,
			MyNotesActivity.class, MyHistoryActivity.class, UserCollectActivity.class,
			DownloadVideoActivityNew.class, HomeSettingActivity.class);

	private TextView tvMsgCount;
	private TextView tvBannerTitle;
	private ViewPager vpBanner;
	private GridView gvMenu;
	private HomeMenuDao homeMenuDao;
	private List<NewsPic> newsPicList;
	private BaseListViewAdapter<HomeMenu> menuAdapter;
	/** The menu version of the stored rows, read before HomeActivity saves the server's version. */
	private int menuVersion;

	public HomePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.pager_home_new, null);
		tvMsgCount = (TextView) view.findViewById(R.id.tv_msg_count);
		tvBannerTitle = (TextView) view.findViewById(R.id.tv_banner_title);
		vpBanner = (ViewPager) view.findViewById(R.id.vp_home_banner);
		gvMenu = (GridView) view.findViewById(R.id.gv_home_menu);
		homeMenuDao = new HomeMenuDao(mContext);
		newsPicList = new ArrayList<NewsPic>();
		// Defaults to -1 when nothing has been saved, so the first server version always differs
		// and triggers a fetch.
		menuVersion = SharedPrefUtils.readIntFromSP(mContext, FN_VERSION, -1);
		view.findViewById(R.id.fl_home_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.intoActivity(HomeMsgActivity.class);
			}
		});
		// getCount reads newsPicList on each call, so replacing the list takes effect only after
		// notifyDataSetChanged, as setNewsPicDatas does.
		vpBanner.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return newsPicList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the image view itself as the page key, so the view and
				// the key are compared directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				SmartImageView iv = new SmartImageView(mContext);
				iv.setScaleType(SmartImageView.ScaleType.CENTER_CROP);
				iv.setImageUrl(TrainCommenUtils.getUrl(newsPicList.get(position).getPicture()));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsPic pic = newsPicList.get(position);
						toWeb(pic.getUrl(), pic.getTitle());
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The title follows page changes. The first title is set by setNewsPicDatas, because
		// selecting page 0 while already on it does not fire onPageSelected.
		vpBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tvBannerTitle.setText(newsPicList.get(position).getTitle());
			}
		});
		menuAdapter = new BaseListViewAdapter<HomeMenu>() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_home_menu, null);
				}
				HomeMenu menu = getItem(position);
				SmartImageView icon = BaseViewHolder.get(convertView, R.id.iv_menu_icon);
				icon.setImageUrl(TrainCommenUtils.getUrl(menu.getPicUrl()));
				((TextView) BaseViewHolder.get(convertView, R.id.tv_menu_title)).setText(menu.getTitle());
				return convertView;
			}
		};
		gvMenu.setAdapter(menuAdapter);
		gvMenu.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Shows only the rows already stored for this user; no request is made here.
		isLoading = true;
		upDataUI();
	}

	public void setUnReadMsgCount(int unReadmessageCount) {
		// For example, 120 shows "99+", 5 shows "5", and 0 or less hides the badge.
		tvMsgCount.setText(unReadmessageCount > 99 ? "99+" : "" + unReadmessageCount);
		tvMsgCount.setVisibility(unReadmessageCount > 0 ? View.VISIBLE : View.GONE);
	}

	public void setNewsPicDatas(List<NewsPic> newsPicList) {
		// A null list becomes an empty one, so the banner adapter and the title code never see
		// null.
		this.newsPicList = newsPicList == null ? new ArrayList<NewsPic>() : newsPicList;
		vpBanner.getAdapter().notifyDataSetChanged();
		vpBanner.setCurrentItem(0, false);
		tvBannerTitle.setText(this.newsPicList.isEmpty() ? "" : this.newsPicList.get(0).getTitle());
	}

	/**
	 * A version other than the stored menu's, or no rows shown for this user, fetches the menu,
	 * replaces the user's rows and saves the version. HomeActivity has already saved the new
	 * version when this runs, so a failed fetch puts the old one back for the next start.
	 */
	public void setHomeMenuVersion(final int fn_version) {
		// For example, stored version 3 and server version 4 fetches. Stored 3 and server 3 with
		// an empty grid also fetches. Only a matching version with rows showing returns early.
		if (fn_version == menuVersion && menuAdapter.getCount() > 0) {
			return;
		}
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new PageResult<HomeMenu>(HomeMenu.class) {
		};
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getHomeMenu.action");
		getDataFromServer(reqVo, new BaseActivity.DataCallback<PageResult<HomeMenu>>() {
			@Override
			public boolean processData(PageResult<HomeMenu> bean) {
				if (bean.requestState == SysProperty.RequestState.Success && bean.getDatas() != null) {
					for (HomeMenu menu : bean.getDatas()) {
						// Each row is stamped with the current user's id so that
						// getHomeMenuDatasByUserId finds it again.
						menu.setUserId(mUser.getUserId());
					}
					// The old rows are deleted before the new ones are added, so a refetch never
					// leaves duplicate menu entries.
					homeMenuDao.deleteAllHomeMenuByUserId(mUser.getUserId());
					homeMenuDao.addHomeMenuDatas(bean.getDatas());
					menuVersion = fn_version;
					upDataUI();
				}
				// Runs after failures too. menuVersion changes only inside the success branch, so
				// a failed or empty reply writes the old version back.
				SharedPrefUtils.writeIntToSP(mContext, FN_VERSION, menuVersion);
				return true;
			}
		}, false, "post", "HomeMenu");
	}

	public void upDataUI() {
		// Rereads this user's menu rows from the database and replaces the grid's data.
		menuAdapter.initDatas(homeMenuDao.getHomeMenuDatasByUserId(mUser.getUserId()));
	}

	/** 消息中心返回后刷新未读消息数 */
	public void updataMsgStatus() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/homePage.action");
		reqVo.jsonToBean = new HomePagerResult();
		getDataFromServer(reqVo, new BaseActivity.DataCallback<HomePagerResult>() {
			@Override
			public boolean processData(HomePagerResult bean) {
				// A failed request leaves the badge as it was.
				if (bean.requestState == SysProperty.RequestState.Success) {
					setUnReadMsgCount(bean.getUnReadmessageCount());
				}
				return true;
			}
		}, false, "post", "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeMenu menu = menuAdapter.getItem(position);
		// A key that is null or not in TARGET_KEYS gives -1 and falls back to the menu's web URL.
		// A menu with neither does nothing.
		int index = TARGET_KEYS.indexOf(menu.getTargetKey());
		if (index >= 0) {
			mBaseActivity.intoActivity(TARGETS.get(index));
		} else if (!TextUtils.isEmpty(menu.getWebUrl())) {
			toWeb(menu.getWebUrl(), menu.getTitle());
		}
	}
}
