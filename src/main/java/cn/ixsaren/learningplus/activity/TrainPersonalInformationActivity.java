/*
 * Shows one user's profile: the user id comes from the launching intent, a two-page pager shows
 * that user's courses and circles, and a server request fills the header with name, picture,
 * course count and hours. The radio group and the pager are kept in step: checking a radio button
 * moves the pager, and selecting a page starts that page's data load. initData depends on the
 * views found in initView, and loadData depends on the userId that initData reads.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainUserInfo;
import cn.ixsaren.learningplus.bean.result.TrainUserInfoResult;
import cn.ixsaren.learningplus.pager.TrainMyCirclePager;
import cn.ixsaren.learningplus.pager.TrainMyCoursePager;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.TrainFileUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;
import cn.ixsaren.learningplus.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *    个人中心    
*/  
public class TrainPersonalInformationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MyViewPager.OnPageChangeListener {

	private static final String TAG = "TrainPersonalInformationActivity";
	
	private RadioGroup mRadioGroup;
	private CustomViewPager mViewPager;
	/**
	 * Pages in tab order: index 0 is the course pager and index 1 the circle pager;
	 * onCheckedChanged and onPageSelected both rely on these positions.
	 */
	private List<BasePager> mPagers;
	private RoundImageView user_pic;
	private TextView userName;
	private TextView userDeptName;
	private TextView userWorkTime;
	private TextView userZan;
	private TextView userStar;
	private TextView userFolloer;
	private Button bt_add_follow;
	private TextView classCount;
	private TextView classTime;
	private View back;

	/**
	 * Null when the launching intent has no "bundle" extra or no "userId" key; it is passed to
	 * both pagers and to the profile request.
	 */
	private String userId;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_per_info);
	}

	@Override
	protected void initView() {
		setMyTitleBar("个人中心", SysProperty.TitleBarType.NormalTitleBar);
		back = findViewById(R.id.back);
		mRadioGroup	= (RadioGroup) findViewById(R.id.course_detail_radiogroup);
		mViewPager	= (CustomViewPager) findViewById(R.id.cp_train_perinfo_viewpager);
		user_pic	= (RoundImageView) findViewById(R.id.ri_train_user_pic);
		userDeptName= (TextView) findViewById(R.id.tv_train_user_department);
		userName	= (TextView) findViewById(R.id.tv_train_user_name);
		userWorkTime= (TextView) findViewById(R.id.tv_user_work_data);
		userZan		= (TextView) findViewById(R.id.tv_user_zan);
		userStar	= (TextView) findViewById(R.id.tv_train_user_constellation);
		userFolloer	= (TextView) findViewById(R.id.tv_user_follower);
		classCount	= (TextView) findViewById(R.id.tv_train_classes_count);
		classTime	= (TextView) findViewById(R.id.tv_train_classes_time);
		bt_add_follow = (Button) findViewById(R.id.bt_add_follow);
		
		//处理正常状态的界面状态
        setImmergeState();
        	
	}
	
    @Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the intent that getIntent returns; nothing here reads userId again, so the
		// shown profile does not change until initData runs again.
		setIntent(intent);
	}
	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				// Same keys that TrainWebBrowserActivity's handler puts in for its ICON case: a
				// "bundle" extra holding "userId".
				userId = bundle.getString("userId");
			}
		}
		//中间viewpager页面填充
		mPagers = new ArrayList<BasePager>();
		TrainMyCoursePager coursePager = new TrainMyCoursePager(this, userId);
		TrainMyCirclePager myCirclePager = new TrainMyCirclePager(this, userId);
		
		// Adding order fixes the page positions that the radio buttons map to.
		mPagers.add(coursePager);
		mPagers.add(myCirclePager);
		
		MyBasePagerAdapter adapter = new MyBasePagerAdapter(mPagers);
		mViewPager.setAdapter(adapter);
		
		((RadioButton)mRadioGroup.findViewById(R.id.rb_train_class)).setChecked(true);
		// Jumps to the first page without a scroll animation, matching the checked course radio
		// button.
		mViewPager.setCurrentItem(0, false);
		// The first page's data is loaded directly here rather than through onPageSelected; the
		// circle page loads only when it is first selected.
		mPagers.get(0).initData();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void loadData() {
		RequestVo rv = new RequestVo();
		rv.context = TrainPersonalInformationActivity.this;
		rv.jsonToBean = new TrainUserInfoResult();
		rv.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/center.action");
		// The id goes in as a string, and the check value is derived from the same userId by
		// TrainFileUtils.getCheckMD5.
		rv.putRequestData("center.id", "" + userId);
		rv.putRequestData("center.sc", TrainFileUtils.getCheckMD5(userId));
		getDataFromServer(rv, new DataCallback<TrainUserInfoResult>() {

			private TrainUserInfo info;

			@Override
			public boolean processData(TrainUserInfoResult bean) {

				// Header views are filled only when the request succeeds and carries info; a
				// failed request leaves them as laid out.
				if (bean.requestState == SysProperty.RequestState.Success) {
					info = bean.getInfo();
					if (info != null) {
						//图片，用户名 课程数量 学时
						setUserInfo(info);
					}
					
				} else if (bean.requestState == SysProperty.RequestState.Failure) {
				}
				// Runs for every request state, so the progress dialog closes whether or not data
				// arrived; returning true reports the result as handled.
				closeProgressDialog();
				return true;
			}
		}, true ,"" + userId);
		
	}

	protected void setUserInfo(TrainUserInfo info) {
		userName.setText(info.getUserName());
		user_pic.setImageUrl(TrainCommenUtils.getUrl(info.getPicUrl()));
		classCount.setText(info.getCourseCount());
		// Hours are shown with an "h" suffix, for example 12 becomes "12h".
		classTime.setText(info.getCourseTimes() + "h");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			myFinish(true);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to its page index in mPagers, and the switch is made without
		// animation.
		switch (checkedId) {
		case R.id.rb_train_class:
			//显示我的课程信息
			mViewPager.setCurrentItem(0,false);
			break;
		case R.id.rb_train_circle:
			//显示我的圈子信息
			mViewPager.setCurrentItem(1,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// A pager's initData runs only while its isLoading flag is false, so reselecting a pager
		// whose flag is set does not initialise it again.
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	
	
}
