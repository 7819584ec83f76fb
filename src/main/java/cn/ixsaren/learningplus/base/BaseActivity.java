/*
 * Base screen for the app's activities: onCreate registers the activity with ExitUtil and then
 * calls setLayout, initView, setListener, initData and loadData in that order, so subclasses fill
 * those hooks. Server data goes from getDataFromServer to a BaseTask on the shared thread pool.
 * The task reads the local cache, posts the request and lets the bean classify the reply. A
 * BaseHandler then runs the caller's DataCallback and reacts to the request state with toasts or a
 * return to the login screen. The class also owns the progress dialog, title bar switching,
 * animated navigation and an empty-list placeholder.
 */
package cn.ixsaren.learningplus.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty.ExceptionLogEnum;
import cn.ixsaren.learningplus.SysProperty.PageRequestEnum;
import cn.ixsaren.learningplus.SysProperty.TitleBarType;
import cn.ixsaren.learningplus.activity.LoginActivity;
import cn.ixsaren.learningplus.bean.CommonBaseBean;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.utils.ExitUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainFileUtils;
import cn.ixsaren.learningplus.view.LearnProgressDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "BaseActivity";
	protected abstract void setLayout();

	protected abstract void initView();

	protected abstract void setListener();

	protected abstract void initData();

	/**
	 * Set in onStop and cleared in onResume, so it is true while the activity is stopped.
	 */
	public boolean isStop;
	/**
	 * Gates the slide animations in intoActivity; onResume sets it back to true, so
	 * setOverridePendingTransition(false) lasts only until the next resume.
	 */
	protected boolean isOverridePendingTransition = true;

	/**
	 * Created lazily by showProgressDialog and then reused; access is locked on
	 * BaseActivity.class, a lock shared by every activity instance.
	 */
	private LearnProgressDialog progressBarLayout;

	public ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();

	private FragmentManager fragmentManager;

	protected BaseActivity mContext;

	private TextView emptyTextView;

	public MyApplication appContext;
	
	/**
	 * Bound to the thread that builds the activity; a message whose what is 5 finishes the
	 * activity with the push_left_outz/push_right_inz animation, and any other value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				finish();
				overridePendingTransition(R.anim.push_left_outz,
						R.anim.push_right_inz);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so ExitUtil.finishAll can reach it; onDestroy removes
		// it again.
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		appContext = (MyApplication) getApplication();
		mContext = this;

		// setLayout must run before initView, because the views initView looks up exist only once
		// the content is set.
		this.setLayout();
		this.initView();
		this.setListener();
		this.initData();
		this.loadData();
	}

	protected void onResume() {
		super.onResume();
		isStop = false;
		isOverridePendingTransition = true;
	}

	/**
	 * Dismisses any open progress dialog before finishing; with hasAnim the exit uses
	 * push_right_in/push_right_out, which is how onBackPressed leaves.
	 */
	public void myFinish(boolean hasAnim) {
		closeProgressDialog();
		if (hasAnim) {
			super.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			super.finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// 销毁删除
		ExitUtil.getInstance().remove(this);
	};

	protected void onStop() {
		isStop = true;
		super.onStop();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void loadData() {
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	protected View findView(int id) {
		return this.findViewById(id);
	}

	protected void setOnClick(View v, View.OnClickListener mListener) {
		v.setOnClickListener(mListener);
	}

	/**
	 * Returning false from processData stops BaseHandler from running its own state handling
	 * (toasts, logout) after the callback.
	 */
	public interface DataCallback<T> {
		abstract boolean processData(T object);
	}

	/**
	 * 在后台线程中请求数据，结果交给 callBack 处理
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            数据回调
	 * @param isShowDialog
	 *            是否显示进度条
	 * @param index
	 *            本地缓存的索引
	 */
	public void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			boolean isShowDialog, String index) {
		// The dialog is shown on the calling thread before the task is queued; BaseHandler closes
		// it when the reply arrives if isShowDialog was true.
		showProgressDialog(isShowDialog); // 显示进度条

		// A missing request map or bean is filled in so BaseTask can read them; a CommonBaseBean
		// is used when the caller gave no bean.
		if (reqVo.requestDataMap == null) {
			reqVo.requestDataMap = new HashMap();
		}

		if (reqVo.jsonToBean == null) {
			reqVo.jsonToBean = new CommonBaseBean();
		}

		// The handler is created on the calling thread, so handleMessage and the callback run on
		// that thread's looper while the task runs on the pool.
		BaseHandler handler = new BaseHandler(this, callBack, isShowDialog);
		BaseTask taskThread = new BaseTask(this, reqVo, handler, index);
		threadPoolManager.addTask(taskThread);
	}

	protected void showProgressDialog(boolean showDialog) {
		if (showDialog==true) {
			if (!isFinishing()) {
				synchronized (BaseActivity.class) {
					try {
						// A new dialog is shown at once, so the isShowing check below does not
						// show it twice; a reused but hidden dialog is shown there.
						if (progressBarLayout == null) {
							progressBarLayout = new LearnProgressDialog(this);
							progressBarLayout.show();
						}
						if (!progressBarLayout.isShowing()) {
							progressBarLayout.show();
						}
					} catch (Exception e) {
						// Failures to show the dialog are only logged, so the request still goes
						// ahead.
						LogerUtil.e(TAG, e, ExceptionLogEnum.SystemException);
					}
				}
			}
		}
	}

	public void closeProgressDialog() {
		synchronized (BaseActivity.class) {
			try {
				// When nothing is showing this does nothing, so the repeated calls from
				// BaseHandler have no effect.
				if (progressBarLayout != null && progressBarLayout.isShowing()) {
					progressBarLayout.dismiss();
				}
			} catch (Exception e) {
				LogerUtil.e(TAG, e, ExceptionLogEnum.SystemException);
			}
		}
	}

	public void setOverridePendingTransition(boolean isOverridePendingTransition) {
		this.isOverridePendingTransition = isOverridePendingTransition;
	}

	public User getCurrentUser() {
		return appContext.getCurrentUser();
	}

	public void intoActivity(Class<? extends BaseActivity> act) {
		intoActivity(act, null);
	}

	public void intoActivity(Class<? extends BaseActivity> act, int mflags) {
		intoActivity(act, 0, null, mflags, true);
	}

	public void intoActivity(Class<? extends BaseActivity> act, Bundle b,
			int mflags) {
		intoActivity(act, 0, b, mflags, true);
	}
	
	public void intoActivity(Class<? extends BaseActivity> act, Bundle b) {
		intoActivity(act, 0, b, -1, true);
	}

	public void intoActivity(Class<? extends BaseActivity> act, Bundle b,
			boolean isLeftIn) {
		intoActivity(act, 0, b, -1, isLeftIn);
	}

	/**
	 * All other intoActivity overloads end here. requestCode defaults to 0 and an mFlags of -1
	 * adds no extra flags; the Bundle, possibly null, travels under "bundle" and "from" always
	 * holds "BaseActivity". FLAG_ACTIVITY_REORDER_TO_FRONT is always added. isLeftIn picks the
	 * push_left animation pair, otherwise push_right, and neither runs while
	 * isOverridePendingTransition is false.
	 */
	public void intoActivity(Class<? extends BaseActivity> act,
			int requestCode, Bundle b, int mFlags, boolean isLeftIn) {
		Intent intents = new Intent(this, act);
		intents.putExtra("bundle", b);
		intents.putExtra("from", TAG);
		if (mFlags != -1) {
			intents.addFlags(mFlags);
		}
		intents.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivityForResult(intents, requestCode);
		if (isOverridePendingTransition) {
			if (isLeftIn) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
	}

	// #region -- 后台线程 --
	/**
	 * 在线程池中执行的数据请求任务
	 * 
	 */
	public class BaseTask implements Runnable {
		private BaseHandler handler;
		private RequestVo reqVo;
		private Context context;
		private String path;
		private String index;

		public BaseTask(Context context, RequestVo reqVo, BaseHandler handler,
				String index) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
			this.index = index;
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Download/applog/";
			File fp = new File(path);
			if (!fp.exists()) {
				fp.mkdirs();
			}
		}

		public void run() {
			// The request's bean travels as msg.obj, so the handler receives the same object that
			// checkResponse filled.
			Message msg = Message.obtain();

			BaseBean bean = reqVo.jsonToBean;
			msg.obj = bean;

			String jsonString = null;
			String key = bean.getKey();

			// 先读取本地缓存
			if (!BaseBean.UNCACHE.equals(key)) {
				jsonString = TrainFileUtils.loadLocal(key, index);
			}

			// 如果有网络，从网络获得数据
			if (NetUtil.hasNetwork(context)) {
				if (reqVo.uploadFile != null) {
					jsonString = NetUtil.postFile(reqVo);
				} else {
					jsonString = NetUtil.post(reqVo);
					// 保存到本地
					if (!BaseBean.UNCACHE.equals(key) && !TextUtils.isEmpty(jsonString)) {
						TrainFileUtils.save2Local(jsonString, key, index);
					}
				}
			}

			bean.checkResponse(jsonString);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Hands the bean to the DataCallback first, then closes the dialog, then turns the request
	 * state into user feedback.
	 */
	public class BaseHandler extends Handler {
		private DataCallback callBack;
		private boolean isShowDialog;
		private Context context;

		public <T> BaseHandler(Context context, DataCallback<T> callBack,
				boolean isShowDialog) {
			this.context = context;
			this.callBack = callBack;
			this.isShowDialog = isShowDialog;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Stays true when there is no callback or the callback throws, so the state handling
			// below still runs in those cases.
			boolean result = true;
			BaseBean bean = (BaseBean) msg.obj;

			if (callBack != null) {
				try {
					result = callBack.processData(bean);
				} catch (Exception ex) {
					LogerUtil.e(TAG, ex, ExceptionLogEnum.CallBackException);
					if (isShowDialog) {
						closeProgressDialog();
					}
				}
			}

			if (isShowDialog) {
				closeProgressDialog();
			}

			if (!result) {
				return;
			}

			// Success and Failure are left to the callback. States that checkResponse sets but are
			// not listed here, such as SessionTimeout, DeviceFail and Info, reach default.
			switch (bean.requestState) {
			case Success:
				break;
			case Failure:
				break;
			case ResolveAnomalies:
				ToastUtils.showToast(context, "数据解析异常");
				break;
			case NetworkFail:
				ToastUtils.showToast(context,
						getString(R.string.requestStateNetworkFail));
				break;
			case ServerException:
				ToastUtils.showToast(context, "服务器异常");
				break;
			case NetworkException:
				ToastUtils.showToast(context,
						getString(R.string.requestStateNetworkException));
				break;
			case ServerInterfaceError:
				ToastUtils.showToast(context, "服务器接口异常");
				LogerUtil.e("guo", TAG + "+bean.info+" + bean.toString(),
						ExceptionLogEnum.ServerException);
				break;
			// 账号在其他设备登录；当前已在登录界面时不跳转也不提示
			case AccountSignInAnotherDevice:
				appContext.logout(); // 登出
				Bundle bundle = new Bundle();
				bundle.putInt("action", PageRequestEnum.AccountSignInAnotherDevice);
				// 跳转到登录界面
				if (!(BaseActivity.this instanceof LoginActivity)) {
					// finishAll closes the registered activities before LoginActivity opens with
					// request code 110 and FLAG_ACTIVITY_CLEAR_TOP; a failure there is only
					// printed, so the redirect still happens.
					try {
						ExitUtil.getInstance().finishAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intoActivity(LoginActivity.class,
							110, bundle,
							Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
					ToastUtils.showToast(context, R.string.account_sign_in_another);
				}
				break;
			// 账号已过期
			case AccountOverdue:
				appContext.logout(); // 登出
				Bundle lb = new Bundle();
				lb.putInt("action", PageRequestEnum.AccountOverdue);
				// An overdue account already on the login screen gets the error text shown there
				// instead of a redirect; elsewhere the redirect uses request code 108, and the
				// toast below appears in both branches.
				if (BaseActivity.this instanceof LoginActivity) {
					LoginActivity mLoginActivity = (LoginActivity) BaseActivity.this;
					mLoginActivity.txtErrorMsgView.setText("账号已过期，请重新登录");
				} else {
					try {
						ExitUtil.getInstance().finishAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intoActivity(LoginActivity.class,
							108, lb,
							Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
				}
				ToastUtils.showToast(context, "您的账号已过期");

				break;
			case WrongWebSite:
				ToastUtils.showToast(context, "网校域名不正确");
				break;
			default:
				// 根据服务器状态来确定
				if (!TextUtils.isEmpty(bean.info)) {
					ToastUtils.showToast(context, bean.info);
				} else {
					ToastUtils.showToast(context, "未知异常");
				}
				break;
			}
		}
	}

	// #endregion

	// ================ Fragment ================

	/**
	 * 页面切换
	 * 
	 * @param fragment
	 */
	protected void showFragment(Fragment fragment) {
		// replace swaps whatever fragment sits in R.id.content_frame and tags the new one with its
		// class name; commit is asynchronous, so the fragment is not yet attached when this
		// returns.
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, fragment, fragment.getClass().getName())
				.commit();
	}
	// ================ end Fragment ================

	// ================ public view ================

	/**
	 * 沉浸式状态栏
	 */
	public void setImmergeState() {
	}

	/**
	 * 改变标题栏
	 * 
	 * @param title
	 *            当已知标题才能使用
	 */
	public void setMyTitleBar(String title, int kindType) {
		// 首页标题栏
		LinearLayout homeTitleBar = (LinearLayout) findViewById(R.id.ll_home_title_bar);
		// 搜索标题栏
		LinearLayout ll_search_title_bar = (LinearLayout) findViewById(R.id.ll_search_title_bar);
		// 切换网校标题栏
		LinearLayout rl_switch_title_bar = (LinearLayout) findViewById(R.id.rl_switch_title_bar);
		// 普通标题栏
		RelativeLayout rl_normal_title_bar = (RelativeLayout) findViewById(R.id.rl_normal_title_bar);
		// 浏览器标题栏
		RelativeLayout rl_webbrowser_title_bar = (RelativeLayout) findViewById(R.id.rl_webbrowser_title_bar);
		TextView tv_normal_title = (TextView) findViewById(R.id.tv_normal_title);
		TextView tv_webbrowser_title = (TextView) findViewById(R.id.tv_webbrowser_title);
		// Only the chosen bar is made visible and the others are left as they are; title is used
		// only by the normal and browser bars, and an unknown kindType changes nothing.
		switch (kindType) {
		case TitleBarType.SearchTitleBar: // 搜索界面
			ll_search_title_bar.setVisibility(View.VISIBLE);
			break;
		case TitleBarType.SwitchTitleBar: // 切换网校界面
			rl_switch_title_bar.setVisibility(View.VISIBLE);
			break;
		case TitleBarType.NormalTitleBar: // 普通界面
			rl_normal_title_bar.setVisibility(View.VISIBLE);
			tv_normal_title.setText(title);
			break;
		// 显示webbrowser的标题栏
		case TitleBarType.WebbrowserTitleBar:
			rl_webbrowser_title_bar.setVisibility(View.VISIBLE);
			tv_webbrowser_title.setText(title);
			break;
		}

	}


	@Override
	public void onClick(View v) {
	}

	public void onBackPressed() {
		myFinish(true);
	}

	
	/**
	 * 设置默认空的列表
	 * 
	 * @param mListView
	 */
	public void addEmptyView(PullToRefreshListView mListView) {
		// The empty view is added to the list's parent and registered as its empty view; only its
		// text view is kept, so after a second call the setters below act on the newest one.
		View emptyView = View.inflate(this, R.layout.layout_empty_view, null);
		emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	public void addEmptyView(ListView mListView) {
		View emptyView = View.inflate(this, R.layout.layout_empty_view, null);
		emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	/**
	 * emptyTextView is set only by addEmptyView, so this and the two methods below throw
	 * NullPointerException if it was never called.
	 */
	public void setEmptyMsg(String msg) {
		emptyTextView.setText(msg);
	}

	public void setEmptyViewVisibility(int visible) {
		emptyTextView.setVisibility(visible);

	}

	public void updataEmptyView(List<? extends Object> datas) {
		// A null or empty list shows the empty text and any entry hides it: 0 items gives VISIBLE,
		// 3 items gives GONE.
		if (datas != null && datas.size() > 0) {
			emptyTextView.setVisibility(View.GONE);
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}
}
