/*
 * Shows one course and plays its videos. initData either plays a cached file directly
 * (playOffline) or asks getCourseDetail for the course, and showCourse then works out access,
 * builds the catalogue and discussion pagers and puts them in the view pager. The catalogue pager
 * calls setVideoInfo to play an hour; play starts the VideoView and the study clock. record runs
 * before a switch, on pause and on completion, and saves position and watched seconds on the
 * thread pool. playVideo, playIndex, playStart, typeId and objectId are the state these steps
 * share, and typeId and objectId must be set before the first record.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.CourseTopicAdapter;
import cn.ixsaren.learningplus.adapter.MyBasePagerAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseHeaderPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.bean.CourseDetial;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainVideo;
import cn.ixsaren.learningplus.bean.result.CourseDetailResult;
import cn.ixsaren.learningplus.bean.result.SimpleResult;
import cn.ixsaren.learningplus.bean.result.TopicListResult;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.db.dao.CourseHourStatusDao;
import cn.ixsaren.learningplus.db.dao.OfflineStudyStatusDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.pager.CourseVideoListPagerNew;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.HeaderViewPager;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情：课程图片与名称、播放器、"开始学习"（或须报名/购买的提示），目录页
 * (CourseVideoListPagerNew) 与讨论页，底部讨论、评价、下载。is_Download 为 true 时只播放已缓存的视频。
 * 播放进度记在 T_CourseHourStatus 与 T_OfflineStudyStatus，后者由首页上传。
 */
public class TrainCourseDetailActivity extends BaseActivity implements CourseVideoListPagerNew.VideoPlay,
		RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "TrainCourseDetailActivity";
	private SmartImageView iv_course_pic;
	private VideoView vv_course;
	private TextView tv_begin_study, tv_course_name;
	private HeaderViewPager hvp_course;
	private CustomViewPager vp_course;
	private RadioGroup rg_course;
	private View ll_course_bottom;
	private CourseDetial mCourseDetial;
	private CourseVideoListPagerNew videoListPager;
	private DiscussPager discussPager;
	/**
	 * canLook decides whether tv_begin_study starts the course. isRetry is set by the error
	 * listener, so that the next tap replays the failed hour instead.
	 */
	private boolean canLook, isRetry;
	/** 课程的缓存分类 TRAIN_<课程id> / CLASS_<c_id>，objectId 为其中的数字 */
	private String typeId, userId;
	private int objectId;
	/**
	 * The hour being played, or null when nothing is playing; record does nothing while it is
	 * null.
	 */
	private TrainVideo playVideo;
	/**
	 * Position of playVideo in the catalogue; used to move to the next hour or to replay this one.
	 */
	private int playIndex;
	/**
	 * Elapsed-realtime milliseconds from which the watched seconds are counted; play, record and
	 * onResume each reset it.
	 */
	private long playStart;
	private CourseHourStatusDao courseHourStatusDao;
	private OfflineStudyStatusDao offlineStudyStatusDao;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_course_detail);
	}

	@Override
	protected void initView() {
		setMyTitleBar("课程详情", SysProperty.TitleBarType.NormalTitleBar);
		iv_course_pic = findViewById(R.id.iv_course_pic);
		vv_course = findViewById(R.id.vv_course);
		tv_begin_study = findViewById(R.id.tv_begin_study);
		tv_course_name = findViewById(R.id.tv_course_name);
		hvp_course = findViewById(R.id.hvp_course);
		vp_course = findViewById(R.id.vp_course);
		rg_course = findViewById(R.id.rg_course);
		ll_course_bottom = findViewById(R.id.ll_course_bottom);
		vv_course.setMediaController(new MediaController(this));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back).setOnClickListener(this);
		tv_begin_study.setOnClickListener(this);
		findViewById(R.id.tv_course_discuss).setOnClickListener(this);
		findViewById(R.id.tv_course_evaluate).setOnClickListener(this);
		findViewById(R.id.tv_course_download).setOnClickListener(this);
		rg_course.setOnCheckedChangeListener(this);
		vv_course.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Marks the hour finished (position 0, status C). Clearing playVideo stops onPause
				// from recording it again, and then the catalogue moves on from playIndex.
				record(true);
				playVideo = null;
				if (videoListPager != null) {
					videoListPager.toPlayNext(playIndex);
				}
			}
		});
		vv_course.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true below marks the error as handled, so MediaPlayer does not also
				// call the completion listener and the hour is not recorded as finished.
				ToastUtils.showToast(mContext, "视频播放失败");
				// Retry is offered only when a catalogue exists; offline playback has none.
				if (videoListPager != null) {
					isRetry = true;
					tv_begin_study.setText("播放失败，点击重试");
					tv_begin_study.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
	}

	/**
	 * Starts: a course list row (course_id, c_id, type), a class course (also isSignUp), the web
	 * page's CTRAIN (course_id only), the cache screen's back (typeId only) and a cached video
	 * (is_Download with hourId, videoName, savePath, ua_status, lastTime, objectId, c_id).
	 */
	@Override
	protected void initData() {
		// userId scopes every cache and status table read and write to the current user.
		userId = getCurrentUser().getUserId();
		courseHourStatusDao = new CourseHourStatusDao(this);
		offlineStudyStatusDao = new OfflineStudyStatusDao(this);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Cached playback never requests the course, so mCourseDetial and videoListPager stay
		// null.
		if (bundle.getBoolean("is_Download")) {
			playOffline(bundle);
			return;
		}
		String type = bundle.getString("type");
		long courseId = bundle.getLong("course_id");
		int cId = bundle.getInt("c_id");
		String fromTypeId = bundle.getString("typeId");
		// A typeId from the cache screen overrides the ids. "CLASS_12" gives type CLASS and cId
		// 12; "TRAIN_305" gives type TRAIN and courseId 305, while cId keeps the passed value, or
		// 0 if absent.
		if (!TextUtils.isEmpty(fromTypeId)) {
			String[] parts = fromTypeId.split("_");
			type = parts[0];
			if ("CLASS".equals(type)) {
				cId = Integer.parseInt(parts[1]);
			} else {
				courseId = Long.parseLong(parts[1]);
			}
		}
		final boolean isSignUp = bundle.getBoolean("isSignUp");
		RequestVo rv = new RequestVo();
		rv.context = this;
		rv.jsonToBean = new CourseDetailResult();
		rv.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getCourseDetail.action");
		rv.putRequestData("course_id", "" + courseId);
		rv.putRequestData("c_id", "" + cId);
		// A missing type is sent as TRAIN.
		rv.putRequestData("type", type == null ? "TRAIN" : type);
		getDataFromServer(rv, new DataCallback<CourseDetailResult>() {
			@Override
			public boolean processData(CourseDetailResult bean) {
				// On failure no pager is built. The tabs and activity results then return early,
				// and only back responds to clicks, since mCourseDetial stays null.
				if (bean.requestState == SysProperty.RequestState.Success && bean.getCourse() != null) {
					showCourse(bean.getCourse(), isSignUp);
				} else {
					tv_course_name.setText(R.string.train_load_failed);
				}
				return true;
			}
		}, true, courseId + "_" + cId);
	}

	/**
	 * The access rule is CourseVideoListPagerNew's: a free course needs sign-up, a paid one a
	 * finished order, or sign-up without any order.
	 */
	private void showCourse(CourseDetial course, boolean signUp) {
		mCourseDetial = course;
		// For example, a class course with c_id 12 gives "CLASS_12" and objectId 12; a train
		// course with id 305 gives "TRAIN_305" and objectId 305.
		typeId = "CLASS".equals(course.getType()) ? "CLASS_" + course.getC_id() : "TRAIN_" + course.getId();
		objectId = Integer.parseInt(typeId.split("_")[1]);
		tv_course_name.setText(course.getName());
		iv_course_pic.setImageUrl(TrainCommenUtils.getUrl(course.getPicture()));
		// && binds tighter than ||. So needPay is true for an unpaid course that has any order
		// status, or for a priced course with c_status X. isSignUp is true from the caller's flag,
		// from payment, or with no order and c_status S.
		boolean isFree = course.getPrice() <= 0;
		String order = course.getOrder_status();
		boolean paid = "FINISH_PAID".equals(order) || "FINISH_APPROVED".equals(order);
		boolean needPay = !paid && (!TextUtils.isEmpty(order) || !isFree && "X".equals(course.getC_status()));
		boolean isSignUp = signUp || paid || TextUtils.isEmpty(order) && "S".equals(course.getC_status());
		// Worked case: price 50, empty order, c_status S gives paid false, needPay false and
		// isSignUp true, so canLook is true. A free course with no order, c_status other than S
		// and no sign-up flag gives canLook false and shows course_need_signup.
		canLook = isFree ? isSignUp : !needPay;
		tv_begin_study.setText(canLook ? "开始学习"
				: getString(isFree ? R.string.course_need_signup : R.string.course_need_pay));
		tv_begin_study.setVisibility(View.VISIBLE);

		videoListPager = new CourseVideoListPagerNew(this, course);
		videoListPager.setVideoPlay(this);
		discussPager = new DiscussPager();
		// The catalogue is page 0 and discussion is page 1; onCheckedChanged relies on this order.
		List<BasePager> pagers = new ArrayList<BasePager>();
		pagers.add(videoListPager);
		pagers.add(discussPager);
		vp_course.setAdapter(new MyBasePagerAdapter(pagers));
		hvp_course.setCurrentScrollableContainer(videoListPager);
		// Only the catalogue loads now; the discussion pager loads when its tab is first chosen.
		videoListPager.initData();
		// Passes the same three flags so the catalogue applies the access rule to each hour.
		videoListPager.updataCanLookStatus(isFree, needPay, isSignUp);
	}

	/** 离线播放已缓存的视频，不请求服务器 */
	private void playOffline(Bundle bundle) {
		// With the header pager and bottom bar hidden, only the video shows. Because
		// videoListPager is null, completion does not advance and an error offers no retry.
		hvp_course.setVisibility(View.GONE);
		ll_course_bottom.setVisibility(View.GONE);
		setMyTitleBar(bundle.getString("videoName"), SysProperty.TitleBarType.NormalTitleBar);
		String hourId = bundle.getString("hourId");
		DownLoadInfo info = new CacheCourseDao(this).getInfoByHourId(hourId, userId);
		// objectId and hourId arrive as strings and must be numeric, or parseInt throws
		// NumberFormatException.
		objectId = Integer.parseInt(bundle.getString("objectId"));
		TrainVideo video = new TrainVideo();
		video.setId(Integer.parseInt(hourId));
		video.setTitle(bundle.getString("videoName"));
		video.setUa_status(bundle.getString("ua_status"));
		video.setC_id("" + bundle.getInt("c_id"));
		// typeId and the course name come only from a matching cache row; without one, typeId
		// stays null in the records.
		if (info != null) {
			typeId = info.getTypeId();
			video.setCourse_name(info.getCourseName());
		}
		playVideo = video;
		play(bundle.getString("savePath"), bundle.getLong("lastTime"));
	}

	@Override
	public void setVideoInfo(TrainVideo video, int index) {
		// The hour being left is saved before playVideo is replaced, so its watched time counts
		// toward it.
		record(false);
		playVideo = video;
		playIndex = index;
		DownLoadInfo info = new CacheCourseDao(this).getInfoByHourId(video.getId() + "", userId);
		String path;
		// A fully cached hour plays from its saved file; otherwise the m3u8 stream is used when
		// present, and init_file when it is not.
		if (info != null && info.isCompleted()) {
			path = info.getSavePath();
		} else {
			path = TextUtils.isEmpty(video.getM3u8url()) ? video.getInit_file() : video.getM3u8url();
		}
		play(path, video.getLast_time());
	}

	/** Plays from lastTime (seconds). */
	private void play(String path, long lastTime) {
		isRetry = false;
		iv_course_pic.setVisibility(View.GONE);
		tv_begin_study.setVisibility(View.GONE);
		vv_course.setVisibility(View.VISIBLE);
		vv_course.setVideoPath(path);
		if (lastTime > 0) {
			// The cast applies to lastTime before multiplying: 75 seconds seeks to 75000 ms.
			vv_course.seekTo((int) lastTime * 1000);
		}
		vv_course.start();
		// Watched time counts from the moment playback starts.
		playStart = SystemClock.elapsedRealtime();
	}

	/**
	 * Stores the playing hour's position (0 once finished), status (C when finished, else I) and
	 * the seconds watched since the last record, in the hour status and offline study tables.
	 */
	private void record(boolean done) {
		if (playVideo == null) {
			return;
		}
		final TrainVideo video = playVideo;
		long now = SystemClock.elapsedRealtime();
		// Playing from 10000 ms to 95500 ms gives 85 seconds, since integer division drops the 500
		// ms. Moving playStart to now means the next record counts only time after this one.
		final long studyTime = (now - playStart) / 1000;
		playStart = now;
		// The position is read here on the UI thread, before the background task runs. A finished
		// hour stores 0, so replaying it starts from the beginning.
		final long lastTime = done ? 0 : vv_course.getCurrentPosition() / 1000;
		video.setLast_time(lastTime);
		if (done) {
			video.setUa_status("C");
			// Redraws the catalogue so the finished hour shows its new status at once.
			if (videoListPager != null && videoListPager.getCourseVideoAdapter() != null) {
				videoListPager.getCourseVideoAdapter().notifyDataSetChanged();
			}
		}
		// An hour already marked C keeps C on later pauses instead of dropping back to I.
		final String status = "C".equalsIgnoreCase(video.getUa_status()) ? "C" : "I";
		// The database work runs on the thread pool. Everything it uses is captured first, so a
		// later change to playVideo does not affect this record.
		threadPoolManager.addTask(new Runnable() {
			@Override
			public void run() {
				String hourId = "" + video.getId();
				// The offline study row for this hour is reused if it exists; otherwise a new row
				// is filled from the playing video.
				TrainVideo row = offlineStudyStatusDao.getVideoByHourId(hourId, userId);
				if (row == null) {
					row = new TrainVideo();
					row.setId(video.getId());
					row.setTitle(video.getTitle());
					row.setCourse_name(video.getCourse_name());
					row.setC_id(video.getC_id());
				}
				row.setTypeId(typeId);
				row.setObject_id(objectId);
				row.setLast_time(lastTime);
				row.setUa_status(status);
				// Watched seconds add to the row's stored total, so repeated pauses add up instead
				// of replacing it.
				row.setD_time(row.getD_time() + studyTime);
				offlineStudyStatusDao.initOfflineStudyStatus(row, userId);
				// The hour status row is updated if present; otherwise it is inserted from the
				// offline row.
				if (courseHourStatusDao.isContainTrainVideo(hourId, userId)) {
					courseHourStatusDao.upDataCourseHourStatus(hourId, typeId, objectId, lastTime, status, userId);
				} else {
					courseHourStatusDao.insertCourseHourStatus(row, typeId, objectId, userId);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the clock keeps time spent paused or away from being counted as study.
		playStart = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause() {
		// Saves progress before pausing, and only when an hour is playing.
		if (playVideo != null) {
			record(false);
			vv_course.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoListPager != null) {
			videoListPager.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void myFinish() {
		myFinish(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (videoListPager == null) {
			return;
		}
		// The discussion button selects page 1; any other id selects page 0. The page switches
		// without animation, and its pager becomes the header's scroll target.
		int page = checkedId == R.id.rb_course_discuss ? 1 : 0;
		BaseHeaderPager pager = page == 1 ? discussPager : videoListPager;
		vp_course.setCurrentItem(page, false);
		hvp_course.setCurrentScrollableContainer(pager);
		// initData runs only while the pager's isLoading is false.
		if (!pager.isLoading) {
			pager.initData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			myFinish(true);
			return;
		}
		// Before the course arrives, or if it failed, only back reacts.
		if (mCourseDetial == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_begin_study:
			// After an error the tap replays the failed hour at playIndex. Otherwise it starts the
			// catalogue only when canLook is true, and does nothing when neither holds.
			if (isRetry) {
				videoListPager.toRetryPlay(playVideo, playIndex);
			} else if (canLook) {
				videoListPager.toBegin_study();
			}
			break;
		case R.id.tv_course_discuss:
			intoActivity(AddDiscussActivity.class);
			break;
		case R.id.tv_course_evaluate:
			intoActivity(AddEvaluationActivity.class);
			break;
		case R.id.tv_course_download:
			// The download screen receives this screen's TAG, the typeId and the picture URL, and
			// this screen finishes after opening it.
			Bundle bundle = new Bundle();
			bundle.putString("from", TAG);
			bundle.putString("typeId", typeId);
			bundle.putString("from_pictureUrl", TrainCommenUtils.getUrl(mCourseDetial.getPicture()));
			intoActivity(DownloadVideoActivityNew.class, bundle);
			myFinish(false);
			break;
		}
	}

	/**
	 * All results come with request code 0: 101 exam page, 102 document page, 2 new discussion,
	 * 105 evaluation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done without result data or a loaded catalogue.
		if (data == null || videoListPager == null) {
			return;
		}
		// Cases are chosen by resultCode. The numeric extras must parse as ints, or parseInt
		// throws NumberFormatException.
		switch (resultCode) {
		case SysProperty.ActivityResultStatus.RESULT_EXAM_STATUS:
			videoListPager.setExamHourStatus(data.getStringExtra("p_status"),
					Integer.parseInt(data.getStringExtra("hourId")), data.getStringExtra("examtitle"),
					Integer.parseInt(data.getStringExtra("index")), Integer.parseInt(data.getStringExtra("p_score")),
					Integer.parseInt(data.getStringExtra("p_exam_time")));
			break;
		case SysProperty.ActivityResultStatus.RESULT_DOC_STATUS:
			videoListPager.setDocStatus(Integer.parseInt(data.getStringExtra("index")));
			break;
		case 2:
			submit("addDiscuss", "content", data.getStringExtra("discuss"));
			break;
		case SysProperty.ActivityResultStatus.RESULT_EVALUATION_ADD:
			submit("addEvaluation", "content", data.getStringExtra("evaluation"), "rating",
					"" + data.getFloatExtra("rating", 0));
			break;
		}
	}

	/** Sends the course's object_id and the given name/value pairs; a new discussion reloads the list. */
	private void submit(final String action, String... params) {
		RequestVo rv = new RequestVo();
		rv.context = this;
		rv.jsonToBean = new SimpleResult();
		rv.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/" + action + ".action");
		// object_id is always the course's getId, even for class courses.
		rv.putRequestData("object_id", "" + mCourseDetial.getId());
		// params are read as name/value pairs, so their count must be even: ("content", "hi",
		// "rating", "4.0") sends two pairs.
		for (int i = 0; i < params.length; i += 2) {
			rv.putRequestData(params[i], params[i + 1]);
		}
		getDataFromServer(rv, new DataCallback<SimpleResult>() {
			@Override
			public boolean processData(SimpleResult bean) {
				if (!TextUtils.isEmpty(bean.getMsg())) {
					ToastUtils.showToast(mContext, bean.getMsg());
				}
				// Only a successful addDiscuss switches to the discussion tab.
				if (bean.requestState == SysProperty.RequestState.Success && "addDiscuss".equals(action)) {
					// isLoading is read before check(). The reload below happens only when it was
					// already true, because in that case the checked-change handler skips
					// initData.
					boolean loaded = discussPager.isLoading;
					rg_course.check(R.id.rb_course_discuss);
					if (loaded) {
						discussPager.initData();
					}
				}
				return true;
			}
		}, true, action);
	}

	/** 讨论页：本课程的讨论，按页加载 */
	class DiscussPager extends BaseClassDetailPager<HotTopic> {

		DiscussPager() {
			super(TrainCourseDetailActivity.this);
		}

		@Override
		public void loadDataFromServer() {
			// Discussion pages are requested from getDiscussList, paged by curPage, with object_id
			// set to the course id.
			loadPage("discuss" + mCourseDetial.getId(), "curPage", "getDiscussList", new TopicListResult(),
					"暂无讨论", "object_id", "" + mCourseDetial.getId());
		}

		@Override
		public BaseListViewAdapter getAdapter() {
			return new CourseTopicAdapter();
		}
	}
}
