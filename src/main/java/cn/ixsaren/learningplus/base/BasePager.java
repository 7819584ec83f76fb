/*
 * Serves as the base of a page view. The constructor keeps the activity, takes the current user
 * from MyApplication and then calls the subclass's initView to build the root view. Server
 * requests and the progress dialog go through mBaseActivity, which is set only when the host is a
 * BaseActivity. addEmptyView creates the empty view and sets emptyTextView, so setEmptyMsg and
 * updataEmptyView need it to be called first.
 */
package cn.ixsaren.learningplus.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty.TitleBarType;
import cn.ixsaren.learningplus.activity.TrainWebBrowserActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * ViewPager 页面基类：构造时即建好根视图
 */
public abstract class BasePager {
	public Activity mActivity;
	public Context mContext;
	/**
	 * Stays null when the host activity is not a BaseActivity.
	 */
	public BaseActivity mBaseActivity;
	public User mUser;
	public ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
	/** 是否已加载过数据 */
	public boolean isLoading;
	protected TextView emptyTextView;
	private View rootView;

	public BasePager(Activity mActivity) {
		this.mActivity = mActivity;
		mContext = mActivity;
		if (mActivity instanceof BaseActivity) {
			mBaseActivity = (BaseActivity) mActivity;
		}
		// The application object must be a MyApplication, or this cast throws.
		mUser = ((MyApplication) mActivity.getApplication()).getCurrentUser();
		// initView runs inside the superclass constructor, before the subclass's own field
		// initializers, so any subclass field it reads still holds its default value.
		rootView = initView();
	}

	public abstract View initView();

	public View getRootView() {
		return rootView;
	}

	public void initData() {
	}

	public void loadData() {
	}

	/** method 总是 "post"，交给宿主 Activity 处理 */
	public void getDataFromServer(RequestVo reqVo, BaseActivity.DataCallback callBack,
			boolean isShowDialog, String method, String index) {
		// The method argument is not passed on, but index is.
		mBaseActivity.getDataFromServer(reqVo, callBack, isShowDialog, index);
	}

	public void closeProgressDialog() {
		mBaseActivity.closeProgressDialog();
	}

	public void setEmptyMsg(String msg) {
		emptyTextView.setText(msg);
	}

	public void setEmptyMsg(int resId) {
		emptyTextView.setText(resId);
	}

	public void updataEmptyView(List<? extends Object> datas) {
		// Null or empty data shows the empty text; a list of three items hides it.
		emptyTextView.setVisibility(datas != null && datas.size() > 0 ? View.GONE : View.VISIBLE);
	}

	public void addEmptyView(PullToRefreshListView mListView) {
		// The cast to View selects the private overload below, so this method does not call
		// itself.
		mListView.setEmptyView(addEmptyView((View) mListView));
	}

	public void addEmptyView(ListView mListView) {
		mListView.setEmptyView(addEmptyView((View) mListView));
	}

	private View addEmptyView(View mListView) {
		View emptyView = View.inflate(mContext, R.layout.layout_pager_empty_view, null);
		emptyTextView = (TextView) emptyView.findViewById(R.id.tv_no_data);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		return emptyView;
	}

	/** Opens the page at url in TrainWebBrowserActivity under the title. */
	protected void toWeb(String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		mBaseActivity.intoActivity(TrainWebBrowserActivity.class, bundle);
	}

	/** 同 BaseActivity.setMyTitleBar，在本页的 view 中查找 */
	public void setMyTitleBar(String title, int kindType, View view) {
		// An unknown kindType shows no bar; only the normal and web browser bars also get the
		// title text.
		switch (kindType) {
		case TitleBarType.SearchTitleBar: // 搜索界面
			view.findViewById(R.id.ll_search_title_bar).setVisibility(View.VISIBLE);
			break;
		case TitleBarType.SwitchTitleBar: // 切换网校界面
			view.findViewById(R.id.rl_switch_title_bar).setVisibility(View.VISIBLE);
			break;
		case TitleBarType.NormalTitleBar: // 普通界面
			view.findViewById(R.id.rl_normal_title_bar).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_normal_title)).setText(title);
			break;
		case TitleBarType.WebbrowserTitleBar:
			view.findViewById(R.id.rl_webbrowser_title_bar).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_webbrowser_title)).setText(title);
			break;
		}
	}
}
