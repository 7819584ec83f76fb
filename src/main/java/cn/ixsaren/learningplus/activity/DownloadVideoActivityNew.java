/*
 * Lists cached courses and in-progress downloads on two swipeable pages, and keeps both pages in
 * step as videos finish or are deleted. Unfinished tasks are loaded from the download manager on a
 * pool thread. The UI thread then builds the pages, with the finished-courses page at index 0 and
 * the downloading page at index 1, which are the indexes the tab buttons rely on. Finish
 * broadcasts and delete results from the completed-video screen both become messages on one
 * handler, which updates the pages and re-reads the storage figures for the chosen save folder.
 */
package cn.ixsaren.learningplus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.DownloadListAdapterNew2;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.pager.CourseCompletePager;
import cn.ixsaren.learningplus.pager.DowningPager;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.MemoryUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.MyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoActivityNew extends BaseActivity implements RadioGroup.OnCheckedChangeListener,MyViewPager.OnPageChangeListener {
	private static final String TAG = "DownloadVideoActivityNew";
	private RadioGroup rgroup_tab_download;
	private RadioButton rb_complete;
	private CustomViewPager mViewPager;
	private LinearLayout back;
	private Button btn_edit;
	private TextView allStorage, leftStorage;
	private List<BasePager> mPagers;
	private DowningPager mDowningPager;
	private CourseCompletePager mCourseCompletePager;
	private boolean isEditing = false;

	private DownloadListAdapterNew2 mDownloadListAdapter;// 正在下载adpter
	private CacheCourseDao courseDao;
	private CompletedReceiver completedReceiver;
	private List<DownLoadInfo> downdatas;

	/**
	 * Read from the "bundle" extra in initData and used only by mFinish, to decide where to go on
	 * leaving.
	 */
	private String from, typeId, from_pictureUrl;
	private DownLoadManager downLoadManager;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_download_video_new);
		completedReceiver = new CompletedReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(completedReceiver, new IntentFilter("TrianVideo.onCompleted"));
		courseDao = new CacheCourseDao(this);
		downLoadManager = DownLoadManager.getInstance();
		downdatas = new ArrayList<DownLoadInfo>();
	}

	@Override
	protected void initView() {

		setMyTitleBar("缓存", SysProperty.TitleBarType.NormalTitleBar);
		// 下载中
		RadioButton button = (RadioButton) findViewById(R.id.rb_downloading);
		rb_complete = (RadioButton) findViewById(R.id.rb_complete);
		// Starts on the finished tab, matching setCurrentItem(0) once the pagers exist.
		rb_complete.setChecked(true);

		rgroup_tab_download = (RadioGroup) findViewById(R.id.rgroup_tab_download);
		mViewPager = (CustomViewPager) findViewById(R.id.train_cache_viewPager);
		back = (LinearLayout) findViewById(R.id.back);
		btn_edit = (Button) findViewById(R.id.btn_com_edit);
		// Hidden while the finished tab shows; onCheckedChanged makes it visible only for the
		// downloading tab.
		btn_edit.setVisibility(View.GONE);
		btn_edit.setText("编辑");
		allStorage = (TextView) findViewById(R.id.tv_all_Storage);
		leftStorage = (TextView) findViewById(R.id.tv_available_Storage);

		isEditing = false;
		setImmergeState();
	}

	@Override
	protected void initData() {
		mPagers = new ArrayList<BasePager>();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				from = bundle.getString("from");
				typeId = bundle.getString("typeId");
				from_pictureUrl = bundle.getString("from_pictureUrl");
			}
		}

		// The unfinished-task query runs off the UI thread. The adapter and both pagers are
		// created only inside the runOnUiThread block, so they stay null until it has run, which
		// is why onResume, onStop and the handler check for null.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				if (downLoadManager != null) {
					// 查询未完成的任务
					downdatas = downLoadManager.getAllUnCompletedTask();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDownloadListAdapter = new DownloadListAdapterNew2(DownloadVideoActivityNew.this, downLoadManager);
							// 设置数据
							mDownloadListAdapter.setData(downdatas);
							mDowningPager = new DowningPager(DownloadVideoActivityNew.this, mDownloadListAdapter);
							mDowningPager.updataIsEditStatus(false);
							mDowningPager.setAllDelete(mIsAllDelete);
							mCourseCompletePager = new CourseCompletePager(DownloadVideoActivityNew.this);
							// Add order fixes the page indexes: 0 is finished courses and 1 is
							// downloading, as onCheckedChanged assumes.
							mPagers.add(mCourseCompletePager);
							mPagers.add(mDowningPager);

							MyBasePagerAdapter mCacheAdapter = new MyBasePagerAdapter(mPagers);
							mViewPager.setAdapter(mCacheAdapter);
							mViewPager.setOnPageChangeListener(DownloadVideoActivityNew.this);
							mViewPager.setCurrentItem(0, false);
							// 完成缓存课程
							mCourseCompletePager.initData();
						}
					});
				}
			}
		});

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		rgroup_tab_download.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setStorageInfo();
		// Tells the adapter whether the screen is in the foreground; an early resume before the
		// background load has finished skips this step.
		if (mDownloadListAdapter != null) {
			mDownloadListAdapter.setOnResume(true);
		}
	}

	@Override
	protected void onStop() {
		if (mDownloadListAdapter != null) {
			mDownloadListAdapter.setOnResume(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(completedReceiver);
		LogerUtil.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Pages switch without smooth scrolling, and only the downloading page (index 1) shows the
		// edit button.
		switch (checkedId) {
		case R.id.rb_downloading:// 下载中
			mViewPager.setCurrentItem(1, false);
			btn_edit.setVisibility(View.VISIBLE);

			break;

		case R.id.rb_complete:// 完成
			mViewPager.setCurrentItem(0, false);
			btn_edit.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Turns each finish broadcast into a state-1 handler message carrying the course id, name,
	 * added byte size and left count, with the video count fixed at one. Missing numeric extras
	 * fall back to 0.
	 */
	class CompletedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogerUtil.d("CompletedReceiver", "CourseCompletePager:onReceive");
			HotCourse course = new HotCourse();
			String typeId = intent.getStringExtra("typeId");
			String courseName = intent.getStringExtra("courseName");
			long addTotalSize = intent.getLongExtra("totalSize", 0);
			int leftCount = intent.getIntExtra("leftCount", 0);
			intent.getStringExtra("course_picUrl");
			intent.getIntExtra("videosNum", 0);
			// Each broadcast stands for one finished video, so each message adds exactly one
			// video.
			int addNum = 1;
			course.setTypeId(typeId);
			course.setName(courseName);
			course.setAddTotalSize(addTotalSize);
			course.setAddVideoNum(addNum);
			course.setLeftCount(leftCount);
			Message msg = mHandler.obtainMessage();
			msg.obj = course;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * msg.what is the state passed to the completed pager: 0 comes from result DELETEALL, 1 from a
	 * finished download, and 2 from a deletion (result DELETESOME). A message that comes before the
	 * pagers are built is dropped, since the completed pager reads the finished videos once built.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mCourseCompletePager == null) {
				return;
			}
			HotCourse course = (HotCourse) msg.obj;
			int state = msg.what;
			// 更新缓存界面
			mCourseCompletePager.upDataUI(course, state);
			// A left count of 1 passes true to the downloading pager and a count above 1 passes
			// false. A count of 0, the receiver's default when the extra is missing, leaves the
			// downloading pager untouched.
			if (course.getLeftCount() == 1) {// 更新状态
				mDowningPager.upDataUI(true);
			} else if (course.getLeftCount() > 1) {
				mDowningPager.upDataUI(false);
			}

			// Storage is re-read after every change because finished or deleted files change the
			// free space.
			setStorageInfo();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// DELETEALL carries only the course id; DELETESOME also carries the number of videos and
		// bytes removed, each defaulting to 0 when absent.
		if (resultCode == CompletedVideoActivity.DELETEALL) {
			String typeId = data.getStringExtra("typeId");
			HotCourse hotCourse = new HotCourse();
			hotCourse.setTypeId(typeId);
			Message msg = mHandler.obtainMessage();
			msg.obj = hotCourse;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}

		if (resultCode == CompletedVideoActivity.DELETESOME) {
			String typeId = data.getStringExtra("typeId");
			int deleteNum = data.getIntExtra("deleteNum", 0);
			long deleteSize = data.getLongExtra("deleteSize", 0);
			HotCourse hotCourse = new HotCourse();
			hotCourse.setTypeId(typeId);
			hotCourse.setDelTotalSize(deleteSize);
			hotCourse.setDelVideoNum(deleteNum);
			Message msg = mHandler.obtainMessage();
			msg.obj = hotCourse;
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	public void mFinish() {

		// Only a caller tagged "TrainCourseDetailActivity" is sent back to that detail screen,
		// with the saved picture URL, course id and is_Download false, before myFinish(false). Any
		// other value, or an empty one, ends with myFinish(true).
		if (!TextUtils.isEmpty(from)) {
			if ("TrainCourseDetailActivity".equals(from)) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_Download", false);
				bundle.putString("pictureUrl", from_pictureUrl);
				bundle.putString("typeId", typeId);
				intoActivity(TrainCourseDetailActivity.class, bundle, false);
				myFinish(false);
			} else {
				myFinish(true);
			}
		} else {
			myFinish(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mFinish();
			break;
		case R.id.btn_com_edit:
			// Toggles edit mode, flipping the label between 编辑 and 完成. The pager and the adapter
			// get the same flag before the list is redrawn, so the rows match the button.
			if (isEditing) {
				btn_edit.setText("编辑");
				isEditing = false;

			} else {
				btn_edit.setText("完成");
				isEditing = true;
			}

			mDowningPager.updataIsEditStatus(isEditing);
			mDownloadListAdapter.updataIsEditStatus(isEditing);
			mDownloadListAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// initData runs only while the selected page's isLoading flag is false.
		if (!mPagers.get(position).isLoading) {
			mPagers.get(position).initData();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setStorageInfo() {

		// 获取存储路径
		String defaultDir = SharedPrefUtils.readStringFromSP(DownloadVideoActivityNew.this, "train_download_dir");
		// With no saved folder, the default folder is used, fetched with true when an SD card
		// exists and false otherwise. A saved folder is kept only while an SD card exists;
		// otherwise the default fetched with false replaces it.
		if (TextUtils.isEmpty(defaultDir)) {

			if (!CommonUtil.isSDcardExist()) {
				defaultDir = StorageUtils.getDefaultSaveDir(DownloadVideoActivityNew.this, false);
			} else {
				defaultDir = StorageUtils.getDefaultSaveDir(DownloadVideoActivityNew.this, true);
			}
		} else {
			if (!CommonUtil.isSDcardExist()) {
				defaultDir = StorageUtils.getDefaultSaveDir(DownloadVideoActivityNew.this, false);
			}
		}

		File file = new File(defaultDir);
		// Created if missing, so the size readers below measure an existing path.
		if (!file.exists()) {
			file.mkdirs();
		}

		String allSpace = MemoryUtils.readALLStorage(defaultDir);
		String availableSpace = MemoryUtils.readAvailableStorage(defaultDir);
		allStorage.setText("总共空间：" + allSpace);
		leftStorage.setText("可用空间：" + availableSpace);

	}

	/**
	 * 全部删除完成，恢复编辑状态
	 */
	private DowningPager.IsAllDelete mIsAllDelete = new DowningPager.IsAllDelete() {
		@Override
		public void deleteAll() {
			// Called by the downloading pager after everything is deleted. Leaves edit mode as the
			// edit button does and passes true to upDataUI, as a left count of 1 does in the
			// handler.
			btn_edit.setText("编辑");
			isEditing = false;

			mDowningPager.updataIsEditStatus(isEditing);
			mDowningPager.upDataUI(true);
			mDownloadListAdapter.updataIsEditStatus(isEditing);
			mDownloadListAdapter.notifyDataSetChanged();
		}
	};
}
