/*
 * A five-tab home screen: a RadioGroup of tabs drives a CustomViewPager whose pages are built in
 * myLoadData, and each page loads its data when it is selected. initData checks the first tab,
 * builds the pagers and then requests home-page data. That callback pushes the unread count, news
 * pictures and menu version into the home pager. While MyApplication.isUpdata is set, it also
 * starts a one-time check that compares the server's app version with the installed one. On every
 * resume, a background task uploads locally stored offline study records and marks them updated
 * when the server answers with status "1".
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.HomeMenu;
import cn.ixsaren.learningplus.bean.NewsPic;
import cn.ixsaren.learningplus.bean.OffLineData;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainVideo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.BaseResult;
import cn.ixsaren.learningplus.bean.result.HomePagerResult;
import cn.ixsaren.learningplus.bean.result.TrainUpdataResult;
import cn.ixsaren.learningplus.db.dao.OfflineStudyStatusDao;
import cn.ixsaren.learningplus.pager.CirclePagerNew;
import cn.ixsaren.learningplus.pager.HomePagerNew;
import cn.ixsaren.learningplus.pager.InformationPager;
import cn.ixsaren.learningplus.pager.KnowledgePagerNew;
import cn.ixsaren.learningplus.pager.CoursePagerNew;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StringUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MaterialDialog;
import cn.ixsaren.learningplus.view.MyViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity implements MyViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	protected static final String TAG = "HomeActivity";
	private CustomViewPager mViewPager;
	/**
	 * The list index is the page position: 0 home, 1 course, 2 circle, 3 knowledge, 4 information,
	 * and onCheckedChanged hard-codes these same numbers.
	 */
	private List<BasePager> mPagers;// 五个标签页的集合
	private RadioGroup train_main_radio;
	private RadioButton rbtn_home;
	private RadioButton rbtn_circle;
	private RadioButton rbtn_knowledges;
	private RadioButton rbtn_information;
	private InformationPager informationPager;
	private User mUser;
	private List<HomeMenu> homeMenuList;
	/**
	 * Copied from the home-page response, which also writes the same value to shared preferences
	 * under "train_home_fn_version".
	 */
	private int fn_version;
	private List<NewsPic> newsPicList;
	private int unReadmessageCount;
	/**
	 * Set true or false by each home-page response; it is not reset before a new request.
	 */
	private boolean isAddDataSuccess;
	private int statusHeight;
	private HomePagerNew homePagerNew;
	private CoursePagerNew coursePagerNew;
	private CirclePagerNew circlePagerNew;
	private KnowledgePagerNew knowledgePagerNew;
	private ProgressBar downProgressBar;
	private TextView tvProgress;
	private int iconSize;
	/**
	 * Created in setLayout; onResume skips the offline upload while it is still null.
	 */
	private OfflineStudyStatusDao offlineStudyStatusDao;
	private int lastCheckedId = -1;

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.activity_training_home_new);
		statusHeight = DensityUtil.getStatusHeight(this);
		iconSize = (int) getResources().getDimension(R.dimen.font_dp_25);
		int smallestScreenWithDp = UIUtil.getSmallestScreenWithDp(this);
		offlineStudyStatusDao = new OfflineStudyStatusDao(this);
		LogerUtil.d(TAG, "smallestScreenWithDp=" + smallestScreenWithDp);
	}

	@Override
	protected void initView() {
		train_main_radio = (RadioGroup) findViewById(R.id.train_main_radio);
		rbtn_home = (RadioButton) findViewById(R.id.train_rb_home);

		rbtn_circle = (RadioButton) findViewById(R.id.train_rb_circle);
		rbtn_knowledges = (RadioButton) findViewById(R.id.train_rb_knowledges);
		rbtn_information = (RadioButton) findViewById(R.id.train_rb_information);

		mViewPager = (CustomViewPager) findViewById(R.id.train_home_viewPager);

		setImmergeState();

	}

	@Override
	protected void initData() {
		// The offline upload in onResume reads the user id from this object.
		mUser = MyApplication.context.getUserNoCache();
		((RadioButton) train_main_radio.getChildAt(0)).setChecked(true);
		// myLoadData must run before getTopInfo, because the home-page callback writes straight
		// into homePagerNew.
		myLoadData();
		getTopInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (offlineStudyStatusDao != null) {

			// Runs on the pool rather than the main thread because it reads the database and makes
			// a blocking NetUtil.post call.
			ThreadPoolManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					List<TrainVideo> allDatas = offlineStudyStatusDao.getAllDatas(mUser.getUserId());
					List<OffLineData> offLineDatas = new ArrayList<OffLineData>();
					// Each stored TrainVideo becomes one OffLineData; its object id fills both
					// cw_id and object_id, and the long times are narrowed to int.
					for (int i = 0; i < allDatas.size(); i++) {
						TrainVideo t = allDatas.get(i);
						OffLineData offLineData = new OffLineData();

						offLineData.setC_id(t.getC_id());
						offLineData.setCw_id(t.getObject_id());
						offLineData.setObject_id(t.getObject_id());
						offLineData.setLast_time((int) t.getLast_time());
						offLineData.setTime((int) t.getD_time());
						offLineData.setGo_num(t.getGo_num());
						offLineData.setS_status(t.getUa_status());
						offLineData.setLh_id(t.getId());
						offLineData.setUser_id(mUser.getUserId());
						offLineDatas.add(offLineData);
					}
					// No request is sent when there are no stored records.
					if (offLineDatas.size() > 0) {
						// WriteMapNullValue keeps null fields in the JSON as explicit nulls
						// instead of dropping them.
						String msg = JSON.toJSONString(offLineDatas, SerializerFeature.WriteMapNullValue);
						LogerUtil.d(TAG, "offline=" + msg);
						RequestVo requestVo = new RequestVo();
						requestVo.context = HomeActivity.this;
						requestVo.requestUrl = TrainCommenUtils.getUrl("/appws/user/addOffLine.action");
						requestVo.requestDataMap = new HashMap<>(); // 封装请求参数的集合
						requestVo.requestDataMap.put("offline", msg);
						requestVo.jsonToBean = new BaseResult(); // 封装结果json数据的类
						String post = NetUtil.post(requestVo);
						// The records are marked updated only on a non-null reply whose "status"
						// is "1". A missing "status" key throws JSONException, which is only
						// printed, so the records are left as they were.
						if (post != null) {
							try {
								JSONObject jsonObject = new JSONObject(post);
								if (jsonObject != null) {
									String status = jsonObject.getString("status");
									if ("1".equals(status)) {
										offlineStudyStatusDao.allDatasUpdata(mUser.getUserId());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						LogerUtil.d(TAG, "post=" + post);
					}

				}
			});
		}

	}

	/**
	 * 获取首页信息
	 */
	private void getTopInfo() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		// The home-page request takes its address from getLoginUrl, while the other requests here
		// use getUrl.
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/homePage.action");
		reqVo.jsonToBean = new HomePagerResult();

		getDataFromServer(reqVo, new DataCallback<HomePagerResult>() {
			@Override
			public boolean processData(HomePagerResult bean) {
				// On failure only the flag changes; the home pager keeps its previous contents.
				if (bean.requestState == SysProperty.RequestState.Success) {
					isAddDataSuccess = true;
					unReadmessageCount = bean.getUnReadmessageCount();
					newsPicList = bean.getNewsPicList();
					String isFree = bean.getIsFree();
					bean.getBigupdate();
					// This local variable shadows the field; both end up holding the same response
					// value.
					int fn_version = bean.getFn_version();
					SharedPrefUtils.writeIntToSP(mContext, "train_home_fn_version", fn_version);
					// Only the exact string "E" marks the free version; a null or any other value
					// gives false.
					MyApplication.isFreeVersion = "E".equals(isFree);
					HomeActivity.this.fn_version = bean.getFn_version();

					LogerUtil.d(TAG, "isUpdata=" + MyApplication.isUpdata);
					// The flag is cleared before myUpdate is called, so one raised flag triggers
					// exactly one update request.
					if (MyApplication.isUpdata) {
						MyApplication.isUpdata = false;
						myUpdate();
					}
					homePagerNew.setUnReadMsgCount(unReadmessageCount);
					homePagerNew.setNewsPicDatas(newsPicList);
					homePagerNew.setHomeMenuVersion(fn_version);
					homePagerNew.upDataUI();
				} else {
					isAddDataSuccess = false;
					LogerUtil.d(TAG, "processData isAddDataSuccess=" + isAddDataSuccess);
				}
				// The progress dialog is closed on both branches.
				closeProgressDialog();
				return true;
			}

		}, true, "");

	}

	/**
	 * app更新
	 */
	private void myUpdate() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.requestUrl = TrainCommenUtils.getUrl("/appws/user/getUpdate.action");
		reqVo.jsonToBean = new TrainUpdataResult();

		reqVo.putRequestData("systemType", "android");
		getDataFromServer(reqVo, new DataCallback<TrainUpdataResult>() {

			@Override
			public boolean processData(TrainUpdataResult bean) {

				if (bean.requestState == SysProperty.RequestState.Success) {
					String appVersion = bean.getAppVersion();
					String appUrl = bean.getAppUrl();
					String appVersionName = CommonUtil.getAppVersionName(HomeActivity.this);
					// Both the server version and the installed version name go through
					// StringUtils.replaceDot; a -1 from either is treated as an unusable version
					// and only produces a toast.
					int sappVesrion = StringUtils.replaceDot(appVersion);
					int cappVesrion = StringUtils.replaceDot(appVersionName);
					LogerUtil.d(TAG, "appVersion=" + appVersion + ",appVersionName=" + appVersionName + ",sappVesrion=" + sappVesrion + ",cappVesrion="
							+ cappVesrion + ",appUrl=" + appUrl);
					if (sappVesrion != -1 && cappVesrion != -1) {
						// The update dialog appears only when the server value is strictly
						// greater; an equal or lower value does nothing.
						if (sappVesrion > cappVesrion) {
							DialogUtils.showUpdateCustmerDialog(HomeActivity.this, bean);
						}
					} else {
						ToastUtils.showToast(HomeActivity.this, "app版本号错误 appVersion=" + appVersion);
					}

				}

				// This also runs when the request failed, and in that case no message is shown.
				closeProgressDialog();
				return true;
			}

		}, true, "");

	}

	/**
	 * Builds new pager objects on every call; the order they are added in fixes their ViewPager
	 * positions.
	 */
	protected void myLoadData() {
		LogerUtil.d(TAG, "HomeActivity loadData");
		mPagers = new ArrayList<BasePager>();
		homePagerNew = new HomePagerNew(this);
		mPagers.add(homePagerNew);
		coursePagerNew = new CoursePagerNew(this);
		mPagers.add(coursePagerNew);
		circlePagerNew = new CirclePagerNew(this);
		mPagers.add(circlePagerNew);
		knowledgePagerNew = new KnowledgePagerNew(this);
		mPagers.add(knowledgePagerNew);
		informationPager = new InformationPager(this);
		mPagers.add(informationPager);
		MyBasePagerAdapter mHomeAdapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(mHomeAdapter);
		// Switches without animation. The home pager's initData is then called directly, so the
		// first page does not wait for onPageSelected.
		mViewPager.setCurrentItem(0, false);
		homePagerNew.initData();
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(this);
		train_main_radio.setOnCheckedChangeListener(this);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		LogerUtil.d("BasePager", "HomeActivity position=" + position);
		// Without a network connection, isLoading is cleared, so initData runs again on every
		// selection. With a connection, initData runs only while the pager's isLoading is false.
		// For example, selecting the circle tab twice while offline calls its initData twice.
		if (!NetUtil.hasNetwork(this)) {
			mPagers.get(position).isLoading = false;
		}
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab id to a page index. Before switching, the course, knowledge and
		// information tabs close their category (and format) views.
		switch (checkedId) {
			case R.id.train_rb_lesson_center:
				if (coursePagerNew != null) {
					coursePagerNew.closeCategoryView();
				}
				mViewPager.setCurrentItem(1, false);
				break;
			case R.id.train_rb_home:
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.train_rb_circle:
				mViewPager.setCurrentItem(2, false);
				break;
			case R.id.train_rb_knowledges:
				if (knowledgePagerNew != null) {
					knowledgePagerNew.hideCategoryView();
					knowledgePagerNew.hideFormatView();
				}
				mViewPager.setCurrentItem(3, false);
				break;
			case R.id.train_rb_information:
				if (informationPager != null) {
					informationPager.hideCategoryView();
				}
				mViewPager.setCurrentItem(4, false);
				break;

			default:
				break;
		}
	}

	/**
	 * Sends the task behind the launcher, sleeps one second on the calling thread, then kills the
	 * current process.
	 */
	private void exitApp() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		SystemClock.sleep(1000);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void onBackPressed() {

		// On confirm, the launcher is brought to the front and only this activity is finished; the
		// process keeps running.
		DialogUtils.showMaterialDialog(this, "确认要退出么？", new MaterialDialog.OnClickListener() {
			@Override
			public void onClick(MaterialDialog dialog, View v) {
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with a deleted (DeleteTopic) or added (ADD_NEW_TOPIC) topic updates the circle pager.
		if (requestCode == 0 && (resultCode == SysProperty.TopicType.DeleteTopic || resultCode == AddNewTopicActivity.ADD_NEW_TOPIC)) {
			if (circlePagerNew != null) {
				circlePagerNew.updataData(data);
			}
		} else if (resultCode == HomeMsgActivity.BACK_HOME) {
			if (homePagerNew != null) {
				homePagerNew.updataMsgStatus();

			}
		}
		// The superclass handler runs after this class's own handling of the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
