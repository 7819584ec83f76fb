/*
 * Runs the login screen: it pre-fills the site address, the last account and, when remembering is
 * on, the saved password, and it keeps the submit button enabled only while all three fields hold
 * text. Submitting checks the lock, validates the fields, stores the account and then posts the
 * credentials; the callback either logs the user in and opens HomeActivity or counts the failure.
 * On the fifth failure in a row, a five-minute countdown disables the inputs and stores its start
 * time in shared preferences, so initData on a later launch resumes the remaining lock. The lock
 * state is sdEndTime (-1 when unlocked) and the timer mc: start sets both, and end clears both.
 */
package cn.ixsaren.learningplus.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.LoginResult;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.ExitUtil;
import cn.ixsaren.learningplus.utils.KeyboardUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;
import cn.ixsaren.learningplus.view.ResizeRelativeLayout;

import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnResizeListener so that rootLayout reports its size changes to onResize, which
 * infers whether the soft keyboard appeared or hid.
 */
public class LoginActivity extends BaseActivity implements
		ResizeRelativeLayout.OnResizeListener {
	protected static final String TAG = "LoginActivity";

	public TextView txtErrorMsgView;

	/**
	 * 生产环境
	 */
	private static final String WEB_SITE_GOME = "http://eln.client.example";

	/**
	 * 测试环境
	 */
	private static final String WEB_SITE_GOME_TEST = "http://uateln.client.example";

	/**
	 * Static, so it keeps its value for the life of the process; initView sets it from the package
	 * name, and for any other package it stays unset and rememberPassword skips filling the site
	 * field.
	 */
	private static String WEB_SITE;

	/**
	 * 软键盘输入状态
	 */
	private static final int INPUT_HIDE = 1;
	private static final int INPUT_SHOW = 2;

	/**
	 * The message code that onResize posts to inputHandler; arg1 carries INPUT_SHOW or INPUT_HIDE.
	 */
	private static final int MSG_RESIZE = 1;

	private boolean isfromPushIntercept;

	/**
	 * 页面跳转,如果是强制登录，给出错误信息，如果是被挤下来的，给出提示信息
	 */
	private Bundle extra;
	/**
	 * Read from the "bundle" extra under the key "action" and defaults to PageRequestEnum.Login,
	 * which falls to the default branch and blanks the message.
	 */
	private int action;

	private LinearLayout centerLayout;

	private EditText txtLoginEmail;
	private EditText txtPassword;
	private EditText txtWebSite;

	private Button btnSubmit;

	private Button btnOut;

	private ResizeRelativeLayout rootLayout;
	private ImageView imgLogo;

	private LinearLayout mRememberLin;
	private ImageView mRememberIv;

	private ImageView deleteUsrname;
	private ImageView deletePassword;
	private ImageView deleteWebsite;
	private Button scanLoginView;

	/**
	 * Both heights are compared against the new layout height in onResize to tell keyboard-up from
	 * keyboard-down.
	 */
	private int screenHeight;
	private int statusHeight;

	private Handler inputHandler;

	/**
	 * Mirrors the "is_remember_pasword" preference; submit reads it to decide whether the password
	 * is stored or blanked.
	 */
	private boolean isRemember;

	private View topEmptyView;
	/** 登录错误次数超限 误差时间, 5分钟 300s */
	private static final int errTime = 300;

	@Override
	protected void setLayout() {
		// From KitKat on, the window draws under a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_login);

		// 屏幕高度
		screenHeight = DensityUtil.getScreenHeight(this);

		// 状态栏高度
		statusHeight = DensityUtil.getStatusHeight(this);

	}

	@Override
	protected void initView() {

		txtLoginEmail = findViewById(R.id.actv_login_username);// 登录邮箱
		txtPassword = findViewById(R.id.et_login_password);// 密码
		txtWebSite = findViewById(R.id.et_login_website);// 网站/机构
		txtWebSite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		btnSubmit = findViewById(R.id.btn_login_submit);// 提交，登录按钮

		btnOut = findViewById(R.id.btn_login_out);// 退出应用
		txtErrorMsgView = findViewById(R.id.tv_login_error_msg);// 错误提示信息

		rootLayout = findViewById(R.id.login_root_layout);// 根容器,自定义ResizeRelativeLayout

		imgLogo = findViewById(R.id.image_logo);// logo

		// 记住密码复选框
		mRememberIv = findViewById(R.id.iv_remember_lastaccount);

		deleteUsrname = findViewById(R.id.iv_delete_usrname);
		deletePassword = findViewById(R.id.iv_delete_password);
		deleteWebsite = findViewById(R.id.iv_delete_website);

		scanLoginView = findViewById(R.id.btn_login_scan);

		// 中间布局内容容器
		centerLayout = findViewById(R.id.center_container);

		topEmptyView = findViewById(R.id.top_empty_view);


		mRememberLin = findViewById(R.id.ll_remember_lastaccount);


		// 根据包名选择网校地址
		if (getPackageName().equals("cn.ixsaren.learningplus.gome.test")) {
			WEB_SITE = WEB_SITE_GOME_TEST;
		} else if (getPackageName().equals("cn.ixsaren.learningplus.gome")) {
			WEB_SITE = WEB_SITE_GOME;
		}
		txtWebSite.setText(WEB_SITE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A lock still running is started again from errorTime by the next login screen.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void initData() {
		rememberPassword();

		// errorTime holds the millisecond timestamp of the last lock start; when it is missing,
		// "0" makes the elapsed time huge, so no lock is resumed.
		String errorTime = SharedPrefUtils.readStringFromSP(getApplicationContext(), "errorTime");
		if (TextUtils.isEmpty(errorTime)) {
			errorTime = "0";
		}
		// Integer division truncates to whole seconds. Example: a lock stored 120 s ago gives
		// startTime 120, which is below 300, so start(180) resumes the remaining three minutes.
		long startTime = (System.currentTimeMillis() - Long.valueOf(errorTime)) / 1000;

		if (startTime < errTime) {
			long resetTime = errTime - startTime;
			start(resetTime);
		}

		// 读取跳转参数
		extra = getIntent().getBundleExtra("bundle");
		String webSite = SharedPrefUtils.readStringFromSP(getApplicationContext(),
				"user_web_site");
		// An existing session plus a stored site skips login straight to HomeActivity; initData
		// has no return here, so the code below still runs.
		if (appContext.isLogin() && !TextUtils.isEmpty(webSite)) {
			myFinish(true);
			intoActivity(HomeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		if (extra != null) {
			action = extra.getInt("action", SysProperty.PageRequestEnum.Login);
			switch (action) {
			case SysProperty.PageRequestEnum.AccountSignInAnotherDevice: // 账号在其他设备登录
				txtErrorMsgView.setText(R.string.account_sign_in_another);
				break;

			case SysProperty.PageRequestEnum.SessionTimeout: // 超时
				txtErrorMsgView.setText("当前会话超时，请重新登录");
				break;

			case SysProperty.PageRequestEnum.DeviceFail: // 设备绑定失效
				txtErrorMsgView.setText("设备绑定失效，请重新登录");
				break;

			case SysProperty.PageRequestEnum.EmailOrPswChanged: // 邮箱或密码已改
				txtErrorMsgView.setText("邮箱或密码已改，请重新登录");
				break;

			case SysProperty.PageRequestEnum.AccountOverdue: // 账号过期
				txtErrorMsgView.setText("账号已过期，请重新登录");
				break;

			case 100: // 设备绑定，提示用户绑定成功，需要再次登录
				txtErrorMsgView.setText("已绑定本机，请登录。");
				break;

			case SysProperty.PageRequestEnum.AccountOut: //注销用户

				txtErrorMsgView.setText("");
				break;
			default:
				txtErrorMsgView.setText("");
				break;
			}
		}

		// onResize posts to this handler, so it must exist before the first resize callback, or
		// obtainMessage would hit a null field.
		inputHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

	}

	@Override
	protected void setListener() {

		// Every click goes to this activity's onClick, which dispatches on the view id.
		mRememberLin.setOnClickListener(this);

		btnSubmit.setOnClickListener(this);
		btnOut.setOnClickListener(this);
		rootLayout.setOnResizeListener(this);

		deleteUsrname.setOnClickListener(this);
		deletePassword.setOnClickListener(this);
		deleteWebsite.setOnClickListener(this);
		scanLoginView.setOnClickListener(this);

		// 设置触摸事件监听,一点击进行编辑，就隐藏topview
		txtLoginEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTopEmptyViewShow(false);
				return false;
			}
		});

		txtWebSite.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTopEmptyViewShow(false);
				return false;
			}
		});

		txtPassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTopEmptyViewShow(false);
				return false;
			}
		});

		// The three focus listeners share one rule: only the focused field's clear icon may be
		// visible, and only if that field has text.
		txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String password = txtPassword.getText().toString();
					//是否为空密码,为空去掉图标的显示
					if (!TextUtils.isEmpty(password)) {
						deletePassword.setVisibility(View.VISIBLE);
					} else {
						deletePassword.setVisibility(View.INVISIBLE);
					}
					deleteWebsite.setVisibility(View.INVISIBLE);
					deleteUsrname.setVisibility(View.INVISIBLE);
				} else {
					deletePassword.setVisibility(View.INVISIBLE);
				}
			}
		});

		txtLoginEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String usrname = txtLoginEmail.getText().toString();
					//用户名不为空时显示删除图标
					if (!TextUtils.isEmpty(usrname)) {
						deleteUsrname.setVisibility(View.VISIBLE);
					} else {
						deleteUsrname.setVisibility(View.INVISIBLE);
					}
					deleteWebsite.setVisibility(View.INVISIBLE);
					deletePassword.setVisibility(View.INVISIBLE);
				} else {
					deleteUsrname.setVisibility(View.INVISIBLE);
				}
			}
		});

		txtWebSite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String website = txtWebSite.getText().toString();
					if (!TextUtils.isEmpty(website)) {
						deleteWebsite.setVisibility(View.VISIBLE);
					} else {
						deleteWebsite.setVisibility(View.INVISIBLE);
					}
					deleteUsrname.setVisibility(View.INVISIBLE);
					deletePassword.setVisibility(View.INVISIBLE);
				} else {
					deleteWebsite.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The three watchers share one rule for the button. When it is enabled, emptying this
		// field disables it. When it is disabled, it is enabled only if all three fields are
		// non-empty. Example: with the account and site filled, typing the first password
		// character enables it.
		txtPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogerUtil.d(TAG, "onTextChanged ");
				/*  change the password and delete icon visibility*/
				if (deletePassword.getVisibility() != View.VISIBLE &&
						!TextUtils.isEmpty(s.toString())) {
					deletePassword.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(s.toString()) &&
						deletePassword.getVisibility() == View.VISIBLE) {
					deletePassword.setVisibility(View.INVISIBLE);
				}
				//判断登录按钮是否可用
				if (btnSubmit.isEnabled()){
					if (TextUtils.isEmpty(s.toString())){
						btnSubmit.setEnabled(false);
					}

				}else {
					if (!TextUtils.isEmpty(s.toString()) &&
							!TextUtils.isEmpty(txtLoginEmail.getText().toString()) &&
							!TextUtils.isEmpty(txtWebSite.getText().toString())) {
						btnSubmit.setEnabled(true);
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtLoginEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (deleteUsrname.getVisibility() != View.VISIBLE &&
						!TextUtils.isEmpty(s.toString())) {
					deleteUsrname.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(s.toString()) &&
						deleteUsrname.getVisibility() == View.VISIBLE) {
					deleteUsrname.setVisibility(View.INVISIBLE);
				}
				if (btnSubmit.isEnabled()){
					if (TextUtils.isEmpty(s.toString())){
						btnSubmit.setEnabled(false);
					}

				}else {
					if (!TextUtils.isEmpty(s.toString()) &&
							!TextUtils.isEmpty(txtPassword.getText().toString()) &&
							!TextUtils.isEmpty(txtWebSite.getText().toString())) {
						btnSubmit.setEnabled(true);
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtWebSite.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (deleteWebsite.getVisibility() != View.VISIBLE &&
						!TextUtils.isEmpty(s.toString())) {
					deleteWebsite.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(s.toString()) &&
						deleteWebsite.getVisibility() == View.VISIBLE) {
					deleteWebsite.setVisibility(View.INVISIBLE);
				}
				if (btnSubmit.isEnabled()){
					if (TextUtils.isEmpty(s.toString())){
						btnSubmit.setEnabled(false);
					}

				}else {
					if (!TextUtils.isEmpty(s.toString()) &&
							!TextUtils.isEmpty(txtPassword.getText().toString()) &&
							!TextUtils.isEmpty(txtLoginEmail.getText().toString())) {
						btnSubmit.setEnabled(true);
					}

				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	//点击记住帐号
	private void toRemember(){
		if (isRemember){
			mRememberIv.setImageResource(R.drawable.train_login_remember_password_unselected);
			isRemember = false;
		}else {
			mRememberIv.setImageResource(R.drawable.train_login_remember_password_selected);
			isRemember = true;
		}
		//记住或不记住
		SharedPrefUtils.writeBooleanToSP(this,"is_remember_pasword",isRemember);

	}

	/**
	 * All ids handled here belong to views registered in setListener; the scan button only shows a
	 * toast.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_delete_website:
				deleteAll(deleteWebsite,txtWebSite);
				break;
			case R.id.iv_delete_usrname:
				deleteAll(deleteUsrname,txtLoginEmail);
				break;
			case R.id.iv_delete_password:
				deleteAll(deletePassword,txtPassword);
				break;
			case R.id.ll_remember_lastaccount:
				toRemember();
				break;
			case R.id.btn_login_submit:
				submit(v);
				break;

			case R.id.btn_login_out:
				out();
				break;

			case R.id.btn_login_scan:
				ToastUtils.showToast(this, "功能开发中，敬请期待...");
				break;
		}
	}
	//点击清除输入框全部内容
	private void deleteAll(ImageView deleteView,EditText editText){
		if (deleteView.getVisibility() == View.VISIBLE) {
			editText.setText("");
			deleteView.setVisibility(View.INVISIBLE);
		}
	}
	//点击返回退出应用
	private void out() {
		String tip = "确认要退出吗？";
		DialogUtils.showMaterialDialog(this, tip, new MaterialDialog.OnClickListener() {
			@Override
			public void onClick(MaterialDialog dialog, View view) {
				dialog.dismiss();
				ExitUtil.getInstance().exit();
				myFinish(true);
			}
		});
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		LogerUtil.d(TAG, "w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);

		//无变化
		if (h == screenHeight || oldh == screenHeight) {
			return;
		}

		int change = -1;
		if (h < oldh && (oldh - h) > DensityUtil.dip2px(this, 100)) {
			//软键盘出现
			change = INPUT_SHOW;
		} else if (h == screenHeight - statusHeight) {
			//软键盘隐藏
			change = INPUT_HIDE;
		}

		if (change != -1) {
			Message msg = inputHandler.obtainMessage();
			msg.what = MSG_RESIZE;
			msg.arg1 = change;
			inputHandler.sendMessage(msg);
		}

	}


	/**
	 * The flag works opposite to its name: true enables the view and restores black text, while
	 * false disables it and greys it. For any of the three input fields, all three clear icons are
	 * toggled together; for the button, only setEnabled applies.
	 */
	private void disabledView(View view, boolean isDisabled) {
		view.setEnabled(isDisabled);
		int id = view.getId();
		if (id == R.id.et_login_password || id == R.id.actv_login_username
				|| id == R.id.et_login_website) {
			if (isDisabled) {
				((EditText) view).setTextColor(getResources().getColor(R.color.text_black1));
				deleteUsrname.setEnabled(true);
				deletePassword.setEnabled(true);
				deleteWebsite.setEnabled(true);
			} else {
				((EditText) view).setTextColor(getResources().getColor(R.color.colorLoginDisabled));
				deleteUsrname.setEnabled(false);
				deletePassword.setEnabled(false);
				deleteWebsite.setEnabled(false);
			}
		}
	}

	private void disabledLoginView(View view, boolean isLogining) {
		view.setEnabled(!isLogining);
		int id = view.getId();
		if (id == R.id.btn_login_submit) {
			if (isLogining) {
				((Button) view).setText("正在登录...");
				((Button) view).setBackgroundColor(getResources().getColor(R.color.gray));
			} else {
				((Button) view).setText("登录");
				((Button) view).setBackgroundResource(R.drawable.train_login_submit);
			}
		}
	}

	/**
	 * Touches that no child view consumes hide the keyboard and bring back the top spacer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyboardUtils.hideKeyBoard(this, txtPassword);
		isTopEmptyViewShow(true);
		return super.onTouchEvent(event);
	}

	/**
	 * On Success, a non-empty returned site overwrites the stored one, the failure counter resets,
	 * and HomeActivity opens with isNewLogin true. On Failure, the static counter rises; on the
	 * fifth failure it resets to 0, starts the 300 s lock and stores the current millis as
	 * errorTime. An exact "用户名密码错误." message also clears the password field and the stored
	 * password. Always returns true.
	 */
	private BaseActivity.DataCallback<LoginResult> callback = new BaseActivity.DataCallback<LoginResult>() {
		@Override
		public boolean processData(LoginResult result) {
			if (result.requestState == SysProperty.RequestState.Success) {
				String webSite = result.getWebSite();
				if (!TextUtils.isEmpty(webSite)) {
					//存储网站
					SharedPrefUtils.writeStringToSP(LoginActivity.this, "user_web_site", webSite);
				}
				appContext.loginUser(result, txtLoginEmail.getText().toString().trim());
				MyApplication.errorlogin = 0;

				Bundle bundle = new Bundle();
				bundle.putBoolean("isNewLogin", true);
				intoActivity(HomeActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myFinish(false);
			} else if (result.requestState == SysProperty.RequestState.Failure) {
				MyApplication.errorlogin++;
				if (MyApplication.errorlogin == 5) {
					MyApplication.errorlogin = 0;
					start(errTime);

					SharedPrefUtils.writeStringToSP(getApplicationContext(), "errorTime", System.currentTimeMillis() + "");

				}
				String msg = result.getMsg();
				ToastUtils.showToastLong(LoginActivity.this, msg);
				if (msg.equals("用户名密码错误.")) {
					txtPassword.setText("");
					SharedPrefUtils.writeStringToSP(LoginActivity.this, "my_last_password", "");
				}
			}
			return true;
		}
	};
	/**
	 * Absolute end time of the lock in milliseconds, or -1 when unlocked; isLock only tests it
	 * against -1.
	 */
	private long sdEndTime = -1;

	/**
	 * Checks run in order: lock, site, username, password. The site is stored before the username
	 * and password checks, so a typed site persists even if submission stops there. The account,
	 * and the password when remembering is on, are stored before the request, whatever the server
	 * answers.
	 */
	private void submit(View v) {
		//隐藏键盘
		KeyboardUtils.hideKeyBoard(this, txtPassword);
		isTopEmptyViewShow(true);
		if (isLock()) {
			return;
		}

		String userName = txtLoginEmail.getText().toString().trim();
		String siteAddress;
		siteAddress = txtWebSite.getText().toString().trim();
		if (TextUtils.isEmpty(siteAddress)) {
			ToastUtils.showToast(getApplicationContext(), "请输入网校域名");
			return;
		}

		//存储网站
		SharedPrefUtils.writeStringToSP(this, "user_web_site", siteAddress);

		if (TextUtils.isEmpty(userName)) {
			ToastUtils.showToast(getApplicationContext(), "请输入用户名");
			return;
		}
		String password = txtPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(getApplicationContext(), "请输入密码");
			return;
		}

		//记住账号，按需记住密码
		SharedPrefUtils.writeStringToSP(this, "my_last_account", userName);
		if (isRemember) {
			SharedPrefUtils.writeStringToSP(this, "my_last_password", password);
		} else {
			SharedPrefUtils.writeStringToSP(this, "my_last_password", "");
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("user.username", userName);
		params.put("user.password", password);
		params.put("systemType", "Android");
		params.put("osVersion", CommonUtil.getOSVersionSDK());
		params.put("appVersion", MyApplication.version);
		RequestVo vo = new RequestVo();
		vo.requestDataMap = params;

		// The request URL comes from TrainCommenUtils.getTrainUrl(), not directly from the site
		// field.
		vo.requestUrl = TrainCommenUtils.getTrainUrl() + "/appws/user/loginApp.action";

		vo.context = this;
		vo.jsonToBean = new LoginResult();
		getDataFromServer(vo, callback, true, "");
	}

	/**
	 * start creates it with a 1000 ms interval, so onTick refreshes the remaining time about once
	 * a second, and onFinish unlocks through end.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			//结束了
			LoginActivity.this.end();
		}

		/**
		 * Example: 185000 ms left gives 185 s, which shows as 03:05.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			//在错误提示中显示剩余的分:秒
			String renmindStr = String.format("%s %02d:%02d", "您已连续五次登录失败，请检查网校地址，账号，密码是否正确，于5分钟后再次尝试！", (int) (millisUntilFinished / 1000 / 60), (int) (millisUntilFinished / 1000 % 60));
			showError(renmindStr);
		}
	}

	private MyCount mc = null;

	/**
	 * 显示错误信息
	 */
	private void showError(String text) {
		txtErrorMsgView.setText(text);
	}

	/**
	 * Takes seconds; zero or negative does nothing. Example: start(180) sets sdEndTime to now +
	 * 180000 and runs a 180000 ms timer. Any earlier timer is cancelled first, so at most one
	 * countdown drives the UI.
	 */
	private void start(long time) {
		long curTime = new Date().getTime();

		//大于0表示锁定，并计算时间
		if (time > 0) {
			sdEndTime = (time * 1000) + curTime;
			if (mc != null) {
				try {
					mc.cancel();
				} catch (Exception e) {
					LogerUtil.e("error", e, SysProperty.ExceptionLogEnum.LogicException);
				}
			}
			mc = new MyCount(sdEndTime - curTime, 1000);

			disabledView(txtWebSite, false);
			disabledView(txtLoginEmail, false);
			disabledView(txtPassword, false);
			disabledView(btnSubmit, false);
			mc.start();
		}
	}

	private boolean isLock() {
		return sdEndTime != -1;
	}

	/**
	 * Reverses start: it blanks the message, marks the screen unlocked, drops the timer and
	 * re-enables the three fields, their clear icons and the submit button.
	 */
	private void end() {
		showError("");
		sdEndTime = -1;
		mc = null;
		disabledView(txtWebSite, true);
		disabledView(txtLoginEmail, true);
		disabledView(txtPassword, true);
		disabledView(btnSubmit, true);
		txtErrorMsgView.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	//按返回键退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			out();
		}
		return false;
	}


	// 设置是否显示topEmptyView
	public void isTopEmptyViewShow(boolean isShow){
		topEmptyView.setVisibility((isShow) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Needs initView to have run first, because it writes into the views and reads WEB_SITE. The
	 * site field is filled from WEB_SITE, not from the stored "user_web_site". Turning remembering
	 * off also wipes the stored password, so a later toggle back on starts with an empty field.
	 */
	public void rememberPassword(){

		String myLastAccount = SharedPrefUtils.readStringFromSP(this,"my_last_account");
		String myLastPassword = SharedPrefUtils.readStringFromSP(this,"my_last_password");
		SharedPrefUtils.readStringFromSP(this,"user_web_site");
		String websiteDefault = WEB_SITE ;



		isRemember = SharedPrefUtils.readBooleanFromSP(this, "is_remember_pasword", false);

		// 设置网校地址
		if (!TextUtils.isEmpty(websiteDefault)){
			txtWebSite.setText(websiteDefault);
		}

		if (!TextUtils.isEmpty(myLastAccount)) {
			txtLoginEmail.setText(myLastAccount);
		}
		if (!isRemember) {
			mRememberIv.setImageResource(R.drawable.train_login_remember_password_unselected);
			txtPassword.setText("");
			SharedPrefUtils.writeStringToSP(this, "my_last_password", "");

		} else {
			txtPassword.setText(myLastPassword);
			mRememberIv.setImageResource(R.drawable.train_login_remember_password_selected);

		}
		//密码框获取焦点
		txtPassword.requestFocus();
	}
}
