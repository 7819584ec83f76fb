/*
 * Hosts an in-app web page: the URL, title and a "type" tag come from the launching intent's
 * "bundle" extra, and the type changes what going back does and which result is handed to the
 * caller. A JavaScript object named "close" lets the page ask for native screens or report exam
 * and evaluation status. Bridge methods only post messages, and a Handler created with the
 * activity does the work, because WebView calls JavascriptInterface methods on a background
 * thread. Results reach the caller through setResult, either from the handler or from the back
 * button's click handler.
 */
package cn.ixsaren.learningplus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.callback.DefaultMyWebViewClient;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.MyWebview;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class TrainWebBrowserActivity extends BaseActivity {

	private static final String TAG = "TrainWebBrowserActivity";

	private RelativeLayout topTitle;
	private TextView titleText;
	private View backLayout;

	private MyWebview mWebview;
	private ImageView refreshImg;
	private String url;
	private String title;
	private String type;
	private String examId;
	private String doc_id;
	private boolean isJudge;
	private String index ;
	private String hourId ;
	private Button bt_judge;
	/**
	 * When true, goback() finishes the activity instead of stepping back through web history; set
	 * for type "exam", and for "welcomeImg" on back.
	 */
	private boolean goTApp = false;

	/**
	 * Exam status from the page's complete_status call; while it is empty, leaving a "courseexam"
	 * page through the back button reports status "I" with zero score and time.
	 */
	private String pStatus;

	private boolean isToTrain = false;
	/**
	 * Collects each URL that shouldOverrideUrlLoading loads again in the same view.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_web_browser);
	}

	@Override
	protected void initView() {
		setMyTitleBar("", SysProperty.TitleBarType.WebbrowserTitleBar);
		titleText = findViewById(R.id.tv_webbrowser_title);
		topTitle = findViewById(R.id.rl_webbrowser_title_bar);
		backLayout = findViewById(R.id.go_back);
		bt_judge = findViewById(R.id.bt_judge);

		bt_judge.setOnClickListener(this);
		bt_judge.setVisibility(View.GONE);

		refreshImg = findViewById(R.id.iv_home_news_refresh);
		
		mWebview = findViewById(R.id.content_mywebview);

		// 处理正常状态的界面状态
		setImmergeState();
	}
	
	@Override
	protected void initData() {
		// Sets up the JS bridge and the WebView client before the first loadUrl below, so the
		// first page already has them.
		initWebSetting();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
			type = bundle.getString("type");
			examId = bundle.getString("examId");
			doc_id = bundle.getString("documentId");
			isJudge = bundle.getBoolean("isJudge");
			index = bundle.getString("index");
			hourId = bundle.getString("hourId");
			pStatus = bundle.getString("pStatus");
			LogerUtil.d(TAG, "isJudge=" + isJudge);
			if (!TextUtils.isEmpty(url)) {
				mWebview.loadUrl(url);
			}
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
			if (!TextUtils.isEmpty(examId)) {
				bt_judge.setVisibility(View.GONE);
			} else {
				bt_judge.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(type)) {
				if ("exam".equals(type)) {
					// The evaluation page that toJuDge opens is tagged "exam", so its goback()
					// closes it directly.
					goTApp = true;
				}
				if ("picture".equals(type)) {
					isToTrain = true;
				}
			}
		}
	}

	public void updataViewVISIBLE(boolean isVisible){
		// Guarded so a call made before initView has found the button does nothing.
		if (bt_judge!=null) {
			bt_judge.setVisibility(isVisible?View.VISIBLE:View.GONE);
		}
	}
	
	public boolean isVisible(){
		return bt_judge != null && bt_judge.getVisibility() == View.VISIBLE;
	}
	
	private void doPostUrl(MyWebview mWebview, String url) {
		String[] split = url.split("\\?");
		String postData = "";
		String regist_url = "";
		if (split.length >= 2) {
			postData = split[1];
		}
		regist_url = split[0];
		byte[] postData_bytes = EncodingUtils.getBytes(postData, "BASE64");
		LogerUtil.d(TAG, "MyWebview url=" + split[0]);
		LogerUtil.d(TAG, "MyWebview postData=" + postData);
		mWebview.postUrl(split[0], postData_bytes);
	}
	
	private void doPostUrl(WebView view, String url) {
		String[] split = url.split("\\?");
		String postData = "";
		String regist_url = "";
		if (split.length >= 2) {
			postData = split[1];
		}
		regist_url = split[0];
		byte[] postData_bytes = EncodingUtils.getBytes(postData, "BASE64");
		LogerUtil.d(TAG, "WebView shouldOverrideUrlLoading  url=" + split[0]);
		LogerUtil.d(TAG, "WebView shouldOverrideUrlLoading  postData=" + postData);
		view.postUrl(split[0], postData_bytes);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSetting() {
		//设置进度条风格
		mWebview.setProgressStyle(1);
        
        //注入js方法    这里是JS向Android暴露的接口，JS代码中通过 window.close.close
		CloseForJS close = new CloseForJS(this);
		mWebview.getWebView().addJavascriptInterface(close, "close");
		
		//设置缓存方式
		mWebview.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		//设置Webview的客户端
		setWebViewClient();
		
		// 设置加载进来的页面自适应手机屏幕
		mWebview.getWebView().getSettings().setUseWideViewPort(true);
		mWebview.getWebView().getSettings().setLoadWithOverviewMode(true);
		// 支持缩放
		mWebview.getWebView().getSettings().setSupportZoom(true);
		mWebview.getWebView().getSettings().setBuiltInZoomControls(true);
		mWebview.getWebView().getSettings().setDisplayZoomControls(false);
		// Wide viewport plus overview mode makes pages start zoomed out to the screen width, and
		// zoom stays pinch-only because the on-screen controls are hidden.
		mWebview.getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mWebview.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  //SDK21及以上才有


	}

	
	private void setWebViewClient() {
		mWebview.setMyWebViewClient(new DefaultMyWebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				LogerUtil.d("URL", "Train onReceivedSslError error="+error);
				// Cancelling makes any page with a certificate error stop loading rather than
				// continue.
				handler.cancel();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Clears the title bar so a failed page does not keep showing the previous title.
				titleText.setText("");
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogerUtil.d("URL", "Train shouldOverrideUrlLoading url="+url);
				// Only these schemes load again in the same view; any other scheme, such as tel:
				// or sms:, is dropped.
				if(url.startsWith("http") || url.startsWith("ftp") || url.startsWith("mms") || url.startsWith("file")){ //加这个判断，过滤掉电话、sms等地址   
					loadHistoryUrls.add(url);
					LogerUtil.d(TAG, "Train shouldOverrideUrlLoading url=" + url);
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates by itself: each
				// link either goes through the loadUrl above or is ignored.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The refresh button is enabled only once a load reaches 100%, so reload can't be
				// tapped mid-load.
				if (newProgress == 100) {
					refreshImg.setEnabled(true);
				} else {
					refreshImg.setEnabled(false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogerUtil.d(TAG, "Train onPageStarted url=" + url);
				NetUtil.writeToLocal2(url);
			}
		});
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key always finishes the activity and does not step back through web history; it
		// is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview != null) {
			if (!TextUtils.isEmpty(type)) {
				// A "welcomeImg" page leads into the app: home when logged in with a stored
				// "user_web_site", otherwise the login screen.
				if ("welcomeImg".equals(type)) {
					goTApp = true;
					String web_site = SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site");
					if (appContext.isLogin() && !TextUtils.isEmpty(web_site)) {
						intoActivity(HomeActivity.class);
					}else{
						intoActivity(LoginActivity.class);
					}
				}
			}
			myFinish(true);
		} else {
			// Keys other than back, or back before the web view exists, go to the default
			// handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		refreshImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			// Unlike the back key in onKeyDown, the on-screen back also hands results to the
			// caller for document and exam pages.
			if (!TextUtils.isEmpty(type)) {
				if ("welcomeImg".equals(type)) {
					goTApp = true;
					String web_site = SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site");
					if (appContext.isLogin() && !TextUtils.isEmpty(web_site)) {
						intoActivity(HomeActivity.class);
					}else{
						intoActivity(LoginActivity.class);
					}
				}
				if ("viewcoursedoc".equals(type)) {
					Intent viewdoc = new Intent();
					viewdoc.putExtra("index", "" +index);
					// Returns the item index as a string, for example 3 becomes "3", so the caller
					// can update that document entry.
					setResult(SysProperty.ActivityResultStatus.RESULT_DOC_STATUS, viewdoc);
				}else if ("courseexam".equals(type)) {
					// Only when the page never reported complete_status; a status already set by
					// the handler's JS_EXAM_STATUS result is kept.
					if (TextUtils.isEmpty(pStatus)) {
						pStatus = "I";
						Intent exma = new Intent();
						exma.putExtra("p_status", pStatus);
						exma.putExtra("hourId", hourId);
						exma.putExtra("examtitle", title);
						exma.putExtra("index", "" +index);
						exma.putExtra("p_score", "" + 0);
						exma.putExtra("p_exam_time", "" + 0);
						setResult(SysProperty.ActivityResultStatus.RESULT_EXAM_STATUS, exma);
					}
				}
			}
			myFinish(true);
			break;
		case R.id.bt_judge:
			toJuDge();

			break;

		case R.id.iv_home_news_refresh:
			mWebview.reload();
			break;
		}
	}

	private void toJuDge() {
		// 跳转到评价页面
		if (!TextUtils.isEmpty(examId) && !TextUtils.isEmpty(doc_id)) {
			//组装url地址
			String url = TrainCommenUtils.getWebUrl("onlineExam",examId,doc_id);
			LogerUtil.d(TAG, "examUrl=" + url);
			Intent intent = new Intent(TrainWebBrowserActivity.this,TrainWebBrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", "评价");
			bundle.putString("type", "exam");
			intent.putExtra("bundle", bundle);
			// Request code 1 is the one onActivityResult checks; the evaluation page answers with
			// result code 2 from handler case 7.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}

	/**
	 * Reached from the JS bridge's fallback close (message 3) and from message 5.
	 */
	private void goback() {
		if (goTApp) {
			myFinish(true);
		}else{
			if (mWebview != null) {
				if (mWebview.getWebView().canGoBack()) {
					mWebview.getWebView().goBack();
				} else {
					myFinish(true);
				}
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// Stops any page load in progress before the base class tears the activity down.
		if(mWebview!=null)  
            mWebview.getWebView().stopLoading();  
		 
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
	        // Result code 2 is the one handler case 7 sets when an evaluation page reports
	        // DOC_EVALUATE.
	        if(resultCode == 2){
	        	String isJudge = data.getStringExtra("isJudge");
	        }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * JavaScript reaches these methods as window.close.close with either two arguments or four.
	 */
	public class CloseForJS {
	    private Context context;
	    public CloseForJS(Context mContext){
	        this.context = mContext;
	    }
		// 该注解表示供Js调用的Java方法
		@JavascriptInterface
		public void close(String type, String id) {
			LogerUtil.d(TAG, "type=" + type + ", id=" + id);
			Bundle bundle;
			Message msg = handler.obtainMessage();
			// Each recognised type puts its arguments in a Bundle with a message code for the
			// handler; an unknown type sends empty message 3, which runs goback().
			if ("CTRAIN".equals(type)) {//跳转到课程详情页面 不再下载中
				bundle = new Bundle();
				bundle.putBoolean("is_Download", false);
				// Long.parseLong throws NumberFormatException if id is not a decimal number, so no
				// message is sent for a bad course id.
				bundle.putLong("course_id", Long.parseLong(id));
				msg.obj = bundle;
				msg.what = 1;
				handler.sendMessage(msg);
			} else if ("EXAM".equals(type)) {//跳转到评测的页面
				String regist_url = TrainCommenUtils.getWebUrl("onlineExam",id);
				bundle = new Bundle();
				bundle.putString("url", regist_url);
				bundle.putString("title", "在线考试");
				bundle.putString("type", "exam");
				msg.obj = bundle;
				msg.what = 2;
				handler.sendMessage(msg);
			} else if ("ICON".equals(type)) {//跳转到个人中心页面
				bundle = new Bundle();
				// Same "bundle"/"userId" shape that TrainPersonalInformationActivity.initData
				// reads.
				bundle.putString("userId", id);
				msg.obj = bundle;
				msg.what = 4;
				handler.sendMessage(msg);
			} else if ("DOC_EVALUATE".equals(type)) {//回传课件评价状态
				bundle = new Bundle();
				bundle.putString("isJudge", id);
				msg.obj = bundle;
				msg.what = 7;
				handler.sendMessage(msg);
			} else {//返回上一步
				handler.sendEmptyMessage(3);
			}
			
		}
		@JavascriptInterface
		public void close(String type, String p_status, int p_score, int p_exam_time) {
			LogerUtil.d(TAG, "type=" + type + ", p_status=" + p_status+",p_score="+p_score+",p_exam_time="+p_exam_time);
			Message msg = handler.obtainMessage();
			// Only "complete_status" is acted on; any other type in this four-argument form is
			// ignored.
			if ("complete_status".equals(type)) {// 更改作业状态complete_status

				Bundle bundle = new Bundle();
				// Also stored here on the bridge thread, and stored again when the handler runs.
				pStatus = p_status;
				bundle.putString("p_status", p_status);
				bundle.putInt("p_score", p_score);
				bundle.putInt("p_exam_time", p_exam_time);
				msg.obj = bundle;
				msg.what = SysProperty.WebBrowserJSStatus.JS_EXAM_STATUS;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created at field initialisation with the no-argument constructor, so it is bound to the
	 * looper of the thread that builds the activity. msg.obj is cast to Bundle up front and is
	 * null for empty message 3, which does not use it.
	 */
	public Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = (Bundle) msg.obj;
			switch (msg.what) {
			case SysProperty.WebBrowserJSStatus.JS_EXAM_STATUS:// 更改作业状态
				String p_status = bundle.getString("p_status");
				pStatus = p_status;
				int p_score = bundle.getInt("p_score");
				int p_exam_time = bundle.getInt("p_exam_time");
				Intent exma = new Intent();
				exma.putExtra("p_status", p_status);
				exma.putExtra("hourId", hourId);
				exma.putExtra("examtitle", title);
				exma.putExtra("index", "" +index);
				// Score and time go to the caller as strings, for example p_score 85 becomes "85".
				exma.putExtra("p_score", "" + p_score);
				exma.putExtra("p_exam_time", "" + p_exam_time);
				setResult(SysProperty.ActivityResultStatus.RESULT_EXAM_STATUS, exma);
				break;
			case 1:
				intoActivity(TrainCourseDetailActivity.class, bundle);
				break;
			case 2:
				Intent intent = new Intent(TrainWebBrowserActivity.this, TrainWebBrowserActivity.class);
				intent.putExtra("bundle", bundle);
				intent.putExtra("from", "BaseActivity");
				// Opens a new browser instance for the online exam; its result comes back with
				// request code 0, which onActivityResult does not handle.
				startActivityForResult(intent,0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 4:
				// Opens the profile screen for the user id that the page passed in.
				Intent intent2 = new Intent(TrainWebBrowserActivity.this, TrainPersonalInformationActivity.class);
				intent2.putExtra("bundle", bundle);
				intent2.putExtra("from", "BaseActivity");
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 3:
				goback();
				break;
			case 5:
				goback();
				break;
			case 6:
				examId = bundle.getString("examId");
				doc_id = bundle.getString("doc_id");
				boolean isJudge = bundle.getBoolean("isJudge");
				break;
			case 7:
				String isRefresh = bundle.getString("isJudge");
				Intent returnRefresh = new Intent();
				returnRefresh.putExtra("isJudge", isRefresh);
				// Result code 2 is the value onActivityResult matches for request code 1, passing
				// the evaluation flag back to the page that opened this one.
				setResult(2, returnRefresh);
				break;
			default:
				break;
			}
		};
	};
}
