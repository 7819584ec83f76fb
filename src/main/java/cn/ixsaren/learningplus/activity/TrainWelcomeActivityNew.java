/*
 * Runs a splash screen that shows up to three locally saved welcome images in turn, then opens the
 * home or login screen. A Handler drives a one-second countdown, and each tick carries the tick
 * counter as its message code. Tapping the background opens the current image's target URL, and
 * the skip label ends the countdown early. In parallel the screen fetches the welcome-page config
 * from the server; if the server version is newer, the stored image records are replaced and
 * onDestroy starts DownloadWelComeBgService with the image URLs.
 */
package cn.ixsaren.learningplus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainWelcomeImg;
import cn.ixsaren.learningplus.bean.WelComeResult;
import cn.ixsaren.learningplus.db.dao.WelcomeImgDao;
import cn.ixsaren.learningplus.service.DownloadWelComeBgService;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.ImageUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainWelcomeActivityNew extends BaseActivity {
	private static final int JUMP_TO_URL = 200;

	private static final String TAG = "TrainWelcomeActivityNew";
	/**
	 * Tick counter, sent as msg.what of the next countdown message; 0 for the first tick.
	 */
	private int progress = 0;
	/**
	 * Set when the server version is newer or a stored image cannot be read; onDestroy checks it
	 * to start the download service.
	 */
	private boolean needUpdata = false;
	private int serverVersion;
	/**
	 * Defaults to -1, so any non-negative server version counts as newer when nothing is saved
	 * yet.
	 */
	private int localVersion;
	private WelcomeImgDao welcomeImgDao;
	    private ImageView bgLayout;
	private List<TrainWelcomeImg> imgs;
	private TextView tv_skip;
	/**
	 * Seconds left; starts equal to maxTime and drops by one per tick, and it decides which image
	 * is shown or clicked.
	 */
	private int countDown;
	private int imgIntervals;
	// 本地保存的欢迎图数量
	private int imgCount;
	/**
	 * Sum of all image stays; ticks continue while msg.what is below it.
	 */
	private int maxTime;
	/**
	 * Full image URLs from the last successful server reply, passed to the download service.
	 */
	private ArrayList<String> urls;
	private int screenWidth;
	private int srceenheight;
	private ImageView iv_top_one;
	private boolean oneHasDraw;
	private boolean twoHasDraw;


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_welcome_activity_new);
	}

	@Override
	protected void initView() {
		iv_top_one = (ImageView) findViewById(R.id.iv_top_one);
		screenWidth = DensityUtil.getScreenWidth(this);
		srceenheight = DensityUtil.getScreenHeight(this);
		bgLayout = (ImageView) findViewById(R.id.layout_welcome_bg);
		tv_skip = (TextView) findViewById(R.id.tv_skip);
		tv_skip.setVisibility(View.GONE);
		iv_top_one.setImageResource(R.drawable.welcome_top_one);
	}

	@Override
	protected void initData() {
		setTopOneView();
		welcomeImgDao = new WelcomeImgDao(this);
		imgs = welcomeImgDao.getAllWelcomeImgs();
		// A null list leaves imgCount at 0, so no image is shown and the loop below is skipped.
		if (imgs != null) {
			imgCount = imgs.size();
		}
		localVersion = SharedPrefUtils.readIntFromSP(this,
				"train_welcome_img_version", -1);
		imgIntervals = SharedPrefUtils.readIntFromSP(this,
				"train_welcome_img_stay", 0);
		// With stays 3 and 2, countDown and maxTime both become 5.
		for (int i = 0; i < imgCount; i++) {
			int stay = imgs.get(i).getStay();
			countDown += stay;
			maxTime += stay;
		}
		String user_web_site = SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site");
		// The server config is only requested once a site address has been stored.
		if (!TextUtils.isEmpty(user_web_site)) {
			getImageUrls();
		}
	}

	private void setEmptyView() {
	}

	private void setTopTwoView() {
	}
	
	private void setTopOneView() {
	}
	
	@Override
	protected void setListener() {
		bgLayout.setOnClickListener(this);
		tv_skip.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The next tick comes 3 s after each resume and carries what progress, 0 the first time.
		handler.sendEmptyMessageDelayed(progress, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending ticks go, so a resume, which sends the next one, keeps a single countdown.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 下载图片等资源
	 */
	@Override
	protected void onDestroy() {
		// The download is started on destroy, so it runs after this screen has already closed.
		if(needUpdata){
			// 需要下载图片等资源
			Intent intent = new Intent(this, DownloadWelComeBgService.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urls", urls);
			bundle.putInt("serverVersion", serverVersion);
			intent.putExtra("bundle", bundle);
			intent.setAction("DownloadWelComeBg");
			startService(intent);
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			LogerUtil.d(TAG, "what=" + what);
			// Tap-on-image message: its obj is the bundle built in onClick.
			if (what == JUMP_TO_URL) {
				/**
				 * 跳转到imgs.get(i).getTargetUrl()
				 */
				Bundle bundle = (Bundle) msg.obj;
				intoActivity(TrainWebBrowserActivity.class, bundle);
				// Clears the remaining countdown ticks so they don't also open the next screen.
				handler.removeCallbacksAndMessages(null);
				myFinish(false);
			} else {
				// If any stored image has no saved file, the images are skipped and the next
				// screen opens at once.
				if (imgCount > 0) {
					for (TrainWelcomeImg imgInfo : imgs) {
						String savePath = imgInfo.getSavePath();
						// 有未下载的图片，直接跳转
						if (TextUtils.isEmpty(savePath)) {
							jumptoNext();
							return;
						}
					}
				}
				// Images switch when countDown hits each boundary; with stays 3 and 2 (maxTime 5),
				// image 0 appears at countDown 5 and image 1 at 5-3=2.
				if (imgCount >= 1 && countDown == maxTime) {
					String savePath = imgs.get(0).getSavePath();
					LogerUtil.d(TAG, "savePath1=" + savePath);
					Drawable imgDrawable = ImageUtil.getDrawableByImgFile(getResources(), savePath);
					changeWelcomeBg(imgDrawable);
				} else if (imgCount >= 2 && countDown == (maxTime - imgs.get(0).getStay())) {
					String savePath = imgs.get(1).getSavePath();
					LogerUtil.d(TAG, "savePath2=" + savePath);
					Drawable imgDrawable  = ImageUtil.getDrawableByImgFile(getResources(), savePath);
					changeWelcomeBg(imgDrawable);
				} else if (imgCount >= 3 && countDown == (maxTime - imgs.get(0).getStay() - imgs.get(1).getStay())) {
					String savePath = imgs.get(2).getSavePath();
					LogerUtil.d(TAG, "savePath3=" + savePath);
					Drawable imgDrawable = null;
					imgDrawable = ImageUtil.getDrawableByImgFile(getResources(), savePath);
					changeWelcomeBg(imgDrawable);
				} 
				// changeWelcomeBg goes on to the next screen when the image cannot be read.
				if (isFinishing()) {
					return;
				}
				// progress has to be raised before it is sent as the next tick's code.
				progress ++;
				LogerUtil.d(TAG, "countDown=" + countDown + ",progress=" + progress);
				// With maxTime 5, ticks 0 to 4 show "跳过(5)" down to "跳过(1)", and tick 5 leaves.
				// With no images maxTime is 0, so the first tick, 3 s after resume, leaves at
				// once.
				if(what < maxTime){
					// 1秒钟，发一次消息
					tv_skip.setVisibility(View.VISIBLE);
					tv_skip.setText("跳过("+countDown+")");
					countDown--;
					handler.sendEmptyMessageDelayed(progress, 1000);
				}else{
					jumptoNext();
				}
			}
		}
	
	};
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.layout_welcome_bg:
				String targetUrl = "";
				// Picks the image whose countDown range holds the current value: with stays 3 and
				// 2, (2,5] maps to image 0 and (0,2] to image 1; the third branch has no lower
				// bound.
				if (imgCount >= 1 && countDown <= maxTime && (countDown > (maxTime - imgs.get(0).getStay()))) {
					targetUrl = imgs.get(0).getTargetUrl();
				} else if (imgCount >= 2 && countDown <= (maxTime - imgs.get(0).getStay())
						&& (countDown > (maxTime - imgs.get(0).getStay() - imgs.get(1).getStay()))) {
					targetUrl = imgs.get(1).getTargetUrl();
				} else if (imgCount >= 3 && (countDown <= (maxTime - imgs.get(0).getStay() - imgs.get(1).getStay()))) {
					targetUrl = imgs.get(2).getTargetUrl();
				}
				// The jump goes through the handler so it runs on the same queue as the countdown
				// ticks.
				if (!TextUtils.isEmpty(targetUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", targetUrl);
					bundle.putString("type", "welcomeImg");
					Message msg = handler.obtainMessage();
					msg.what = JUMP_TO_URL;
					msg.obj = bundle;
					handler.sendMessage(msg);
				}
			break;
		case R.id.tv_skip:
			// A message code equal to maxTime fails the what < maxTime test, so the handler goes
			// straight to jumptoNext.
			handler.sendEmptyMessage(maxTime);
			break;
			
		}
	}
	
	/**
	 * 获取图片Url
	 */
	private void getImageUrls() {

		// Needs both a train server address and a logged-in user; otherwise no request is made and
		// needUpdata stays unchanged.
		if (TextUtils.isEmpty(TrainCommenUtils.getTrainUrl()) || getCurrentUser() == null) {
			return;
		}
		RequestVo rv = new RequestVo();
		rv.context = this;
		rv.jsonToBean = new WelComeResult();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/getStartPage.action");
		getDataFromServer(rv, new DataCallback<WelComeResult>() {
			@Override
			public boolean processData(WelComeResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					serverVersion = bean.getWelVersion();
					// A newer server version deletes every stored image record, and the records
					// from this reply are then inserted in their place.
					if (serverVersion > localVersion) {
						welcomeImgDao.deleteAllWelcomeImgs();
						needUpdata = true;
					} else {
						needUpdata = false;
					}
					List<TrainWelcomeImg> datas = bean.getDatas();
					// The URL list is rebuilt on every successful reply, even when no update is
					// needed, and each path is expanded to a full URL.
					urls = new ArrayList<String>();
					for (TrainWelcomeImg imgInfo : datas) {
						if (needUpdata) {
							welcomeImgDao.insertWelcomeImg(imgInfo);
						}
						String imgUrl = imgInfo.getImgUrl();
						imgUrl = TrainCommenUtils.getUrl(imgUrl);
						LogerUtil.d(TAG, "imgUrl=" + imgUrl);

						urls.add(imgUrl);
					}
					
				} 
				return true;
			}

		}, false, "");
	}
	/**
	 * 跳转到首页或登录页
	 */
	private void jumptoNext() {
		// Stops pending ticks so the handler can't call this a second time.
		handler.removeCallbacksAndMessages(null);
		String webSite = SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site");
		int loginStatus = SharedPrefUtils.readIntFromSP(MyApplication.context, "train_need_login", -1);

		if (appContext.isLogin() && (!TextUtils.isEmpty(webSite))) {
			// 如果登录过, 并且加载过地址
			if (loginStatus == -1) {
				// 新安装+已经登录
				SharedPrefUtils.writeIntToSP(this, "train_home_fn_version", -1);
				SharedPrefUtils.writeIntToSP(this, "train_need_login", 1);
			}
			intoActivity(HomeActivity.class);
		} else {
			intoActivity(LoginActivity.class);
		}
		// Finishing here ends the splash screen, so the back stack doesn't return to it.
		finish();
	}
	/**
	 * Back is ignored, so the screen only closes through the countdown, skip or an image tap.
	 */
	@Override
	public void onBackPressed() {
		// 拦截按键
		return;
	}

	/**
	 * 切换欢迎页背景
	 * @param imgDrawable
	 */
	private void changeWelcomeBg(Drawable imgDrawable) {
		// A missing or unreadable image file flags a re-download for onDestroy and leaves the
		// splash right away.
		if (imgDrawable != null) {
			bgLayout.setVisibility(View.VISIBLE);
			bgLayout.setImageDrawable(imgDrawable);
		} else {
			// 本地更换图片不对，重新下载
			needUpdata = true;
			jumptoNext();
		}
	}
}
