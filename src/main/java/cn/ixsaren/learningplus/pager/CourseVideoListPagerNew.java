/*
 * Shows one course's lessons in a list, opens each lesson by its content type, and manages offline
 * copies of its videos. When data loads, the code first works out the access flags from the course
 * detail and fills in the free-storage and downloaded-size labels. It then fetches the lesson
 * list. loadData saves lesson status and quiz data to the database on a pool thread and binds the
 * adapter. A tap passes the isFree, isSignUp and needPay gates before playVideo sends the lesson
 * to the host's VideoPlay callback or to a web page. Events from the shared DownLoadManager reach
 * updateData, which copies progress into the matching TrainVideo and redraws the list.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.SysProperty.CourseDetailListViewType;
import cn.ixsaren.learningplus.SysProperty.DownLoadState;
import cn.ixsaren.learningplus.activity.TrainWebBrowserActivity;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseHeaderPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.bean.CourseDetial;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainVideo;
import cn.ixsaren.learningplus.bean.VideoOption;
import cn.ixsaren.learningplus.bean.VideoPoint;
import cn.ixsaren.learningplus.bean.VideoQuestions;
import cn.ixsaren.learningplus.bean.result.BaseResult;
import cn.ixsaren.learningplus.bean.result.CourseDetailVideoListResult;
import cn.ixsaren.learningplus.bean.result.VideoLiveUrlResult;
import cn.ixsaren.learningplus.bean.result.VideoPlayUrlResult;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.db.dao.CourseHourStatusDao;
import cn.ixsaren.learningplus.db.dao.CourseVideoExamOptionsDao;
import cn.ixsaren.learningplus.db.dao.CourseVideoExamPointsDao;
import cn.ixsaren.learningplus.db.dao.CourseVideoExamQuestionsDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadListener;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.FileUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.MemoryUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.TrainNetUtils;
import cn.ixsaren.learningplus.view.CircularProgressBar;
import cn.ixsaren.learningplus.view.MaterialDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A header pager that acts as its own list item listener and as the listener for the delete-all
 * button, so the view built in initView feeds both onItemClick and onClick.
 */
public class CourseVideoListPagerNew extends BaseHeaderPager implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = "CourseVideoListPagerNew";
	private ListView mListView;
	private CourseVideoAdapter adapter;
	/**
	 * Both gray and black colours come from mContext in field initializers, so they are resolved
	 * once per instance, when the pager is constructed.
	 */
	private int unableColor = mContext.getResources().getColor(R.color.text_gray10);
	private int ableColor = mContext.getResources().getColor(R.color.text_black6);
	/**
	 * Stays -1 until the adapter's constructor reads the real colour. The adapter is created
	 * before any row is drawn, so rows never use -1.
	 */
	private int playingColor = -1;
	private View view;
	/**
	 * The one list of lessons shared by loading, playback, exam and download code. getView,
	 * isEnabled and getItemViewType all index this field by position, so replacing it changes what
	 * every row shows.
	 */
	private List<TrainVideo> datas;
	/**
	 * Together with needPay and isFree, this decides whether a lesson may be played and whether
	 * the download button shows. It is set by setLastVideoInfo, by the setters and by
	 * updataCanLookStatus.
	 */
	private boolean isSignUp;
	private boolean needPay;
	private boolean isFree;
	private int iconSize;
	/**
	 * Bytes counted in the "delete downloaded" label. setAllDownloadSize adds the stored total
	 * sizes to it, a newly added task adds its size, a single delete subtracts the video's total,
	 * and deleting all resets it to 0.
	 */
	private long totalDownloadSize = 0;
	/** 用户id */
	private String userId;
	private ArrayList<String> downloadVuids;
	private String course_name;
	private int course_id;
	private String course_picUrl;
	private CacheCourseDao courseDao;
	/**
	 * Groups this course's downloads and lesson status rows in the database. It is built once in
	 * the constructor by getType_id.
	 */
	private String type_id;
	private DownLoadManager downLoadManager;
	private TextView tv_available_disk;
	private TextView tv_delete_all_download;
	/**
	 * The host's playback callback. Video and live lessons call it without a null check, so
	 * setVideoPlay must run before any of them is opened.
	 */
	private VideoPlay mVideoPlay;
	private CourseDetial mCourseDetial;
	private CourseHourStatusDao courseHourStatusDao;
	private CourseVideoExamOptionsDao examOptionsDao;
	private CourseVideoExamQuestionsDao examQuestionsDao;
	private CourseVideoExamPointsDao examPointsDao;
	private boolean isPlayLastVideo; // 是否播放最后播放的视频
	/**
	 * The lesson most recently started from a tap or from automatic advance. The host can hand it
	 * back to toRetryPlay.
	 */
	private TrainVideo lastTrainVideo;

	/**
	 * Only stores the activity through the base class. The two-argument constructor does all the
	 * setup the other methods depend on.
	 */
	public CourseVideoListPagerNew(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * The adapter reads isSignUp directly while binding, so the refresh is what lets download
	 * buttons appear or disappear right away.
	 */
	public void setIsSignUp(boolean isSignUp) {
		this.isSignUp = isSignUp;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		LogerUtil.d(TAG, "setIsSignUp isSignUp=" + isSignUp);
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		LogerUtil.d(TAG, "setNeedPay needPay=" + needPay);
	}

	/**
	 * Copies the course identity into fields and creates the DAOs. It also registers a download
	 * listener under TAG on the shared manager, which onDestroy takes off again.
	 */
	public CourseVideoListPagerNew(Activity mActivity, CourseDetial mCourseDetial) {
		this(mActivity);
		this.mCourseDetial = mCourseDetial;
		userId = mUser.getUserId();
		downloadVuids = new ArrayList<String>();
		course_name = mCourseDetial.getName();
		course_id = mCourseDetial.getId();
		course_picUrl = mCourseDetial.getPicture();
		courseDao = new CacheCourseDao(mActivity);
		String type = mCourseDetial.getType();
		// getType_id reads the mCourseDetial field, so that field must be assigned before this
		// call.
		type_id = getType_id(type);
		downLoadManager = DownLoadManager.getInstance();
		downLoadManager.setAllTaskListener(TAG, new DownloadManagerListener());
		courseHourStatusDao = new CourseHourStatusDao(mActivity);
		examOptionsDao = new CourseVideoExamOptionsDao(mActivity);
		examQuestionsDao = new CourseVideoExamQuestionsDao(mActivity);
		examPointsDao = new CourseVideoExamPointsDao(mActivity);
	}

	@Override
	public View initView() {
		// Builds the layout and wires the list and the delete-all button to this pager. initData
		// writes to tv_available_disk and tv_delete_all_download, so this must run first.
		view = View.inflate(mContext, R.layout.pager_train_videolist_listview_new, null);
		mListView = (ListView) view.findViewById(R.id.video_listview);
		tv_available_disk = (TextView) view.findViewById(R.id.tv_available_disk);
		tv_delete_all_download = (TextView) view.findViewById(R.id.tv_delete_all_download);
		tv_delete_all_download.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		iconSize = DensityUtil.dip2px(mActivity, 18);
		addEmptyView(mListView);
		return view;
	}

	@Override
	public void initData() {
		// The flags are derived before the list request is sent, so the first binding of the
		// adapter already sees the right access state.
		isLoading = true;
		setLastVideoInfo();
		setAvailableMomery();
		setAllDownloadSize();
		loadDataFromServer();
	}

	/**
	 * Derives access from price, order status and enrolment status. Example: price 0, empty order
	 * status and c_status "X" give isFree true, isSignUp false and needPay false, so taps ask the
	 * user to sign up. An order status of FINISH_PAID or FINISH_APPROVED gives needPay false and
	 * isSignUp true. Any other non-empty order status gives needPay true and isSignUp false. An
	 * empty order status with a c_status other than "X" or "S" leaves both flags as they were.
	 */
	private void setLastVideoInfo() {
		isPlayLastVideo = true;
		LogerUtil.d(TAG, "isfree=" + isFree + ",isSignUp=" + isSignUp + ",needPay=" + needPay);
		if (mCourseDetial.getPrice() > 0) {
			isFree = false;
		} else {
			isFree = true;
		}
		String order_status = mCourseDetial.getOrder_status();
		if ("FINISH_PAID".equals(order_status) || "FINISH_APPROVED".equals(order_status)) {// 已购买并且审批完成
			needPay = false;
			isSignUp = true;
		} else {
			if (TextUtils.isEmpty(order_status)) {// 未购买
				String c_status = mCourseDetial.getC_status();
				if ("X".equals(c_status)) {// 未报名
					isSignUp = false;
					if (isFree) {// 班级开课，免费可直接报名，收费需购买完成才可以
						needPay = false;
					} else {
						needPay = true;
					}
				} else if ("S".equals(c_status)) {// 已报名
					isSignUp = true;
					needPay = false;
				}
			} else {
				needPay = true;
				isSignUp = false;
			}
		}
	}

	private void initLocalDatas() {
		String url = null;
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			url = sdPath + "/movie/testmovie.mp4";
			Log.d(TAG, "url=" + url);
		}
		datas = new ArrayList<TrainVideo>();
		for (int i = 0; i < 5; i++) {
			TrainVideo tv = new TrainVideo();
			tv.setTitle("测试视频" + 1);
			tv.setH_type("H");
			tv.setC_type("V");
			tv.setInit_file(url);
			datas.add(tv);
		}

		loadData();
	}

	/**
	 * Posts the course id, user id and c_id to the lesson list endpoint. A non-empty list is bound
	 * through loadData. An empty list shows a "no contents" message, and a null list shows the
	 * load-failed text.
	 */
	private void loadDataFromServer() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mActivity;
		requestVo.jsonToBean = new CourseDetailVideoListResult();
		requestVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getHourList.action");
		requestVo.putRequestData("object_id", "" + mCourseDetial.getId());
		requestVo.putRequestData("user_id", "" + mUser.getUserId());
		requestVo.putRequestData("c_id", "" + mCourseDetial.getC_id());

		getDataFromServer(requestVo, new BaseActivity.DataCallback<CourseDetailVideoListResult>() {
			@Override
			public boolean processData(CourseDetailVideoListResult bean) {
				// If the request does not succeed, datas keeps its previous value (null on first
				// load) and only the empty view and progress dialog are updated.
				if (bean.requestState == SysProperty.RequestState.Success) {
					datas = bean.getDatas();
					if (datas != null) {
						if (datas.size() == 0) {
							setEmptyMsg("暂无课程目录");
						} else {
							loadData();
						}
					} else {
						setEmptyMsg(R.string.train_load_failed);
					}
				}
				updataEmptyView(datas);
				closeProgressDialog();
				return true;
			}

		}, true, "post", "" + mCourseDetial.getId());
	}

	/**
	 * Writes lesson status and quiz data on a pool thread while the list binds on the calling
	 * thread. That write walks datas, so datas must be non-null when this is called.
	 */
	@Override
	public void loadData() {
		// 开启线程将题库存入数据库
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// 将可用课时存入数据库

				courseHourStatusDao.initCourseHourStatus(datas, mCourseDetial.getId(), type_id,
						mUser.getUserId());

				for (TrainVideo video : datas) {
					List<VideoPoint> mobileVideoPoints = video.getMobileVideoPointList();
					String c_id = video.getC_id();
					if (mobileVideoPoints != null && mobileVideoPoints.size() > 0) {// 有节点
						for (VideoPoint point : mobileVideoPoints) {
							// Each point is stored with its lesson's c_id and the course type_id,
							// which link it back to the lesson.
							examPointsDao.insertCourseVideoExamPoints(point, c_id, type_id);

							List<VideoQuestions> questionsList = point.getQuestionsList();
							if (questionsList != null && questionsList.size() > 0) {// 有题目
								for (VideoQuestions question : questionsList) {
									examQuestionsDao.insertCourseVideoExamQuestions(question);
									// The question's stored options are cleared before the current
									// ones are inserted, so repeated loads leave that question
									// with exactly this load's options.
									examOptionsDao.deleteOptionByQueId(question.getId());
									List<VideoOption> opt_list = question.getOpt_list();
									if (opt_list != null && opt_list.size() > 0) {
										for (VideoOption option : opt_list) {
											examOptionsDao.insertCourseVideoExamOptions(option);
										}
									}
								}
							}
						}
					}
				}
			}
		});

		// The adapter is created only once. Later calls just redraw, and getView reads rows from
		// the datas field whatever list initDatas was given.
		if (adapter == null) {
			adapter = new CourseVideoAdapter();
			adapter.initDatas(datas);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds up getTotalSize over every stored download for this course and user. Example: entries
	 * of 10 MB and 25 MB give the label "删除已下载(35 MB)" (formatting done by FileUtils). These are
	 * full file sizes, so a half-finished download counts in full.
	 */
	private void setAllDownloadSize() {
		List<DownLoadInfo> infos = courseDao.getAllInfosByTypeId(type_id, userId);
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				DownLoadInfo info = infos.get(i);
				long totalSize = info.getTotalSize();
				totalDownloadSize += totalSize;
			}
			if (totalDownloadSize > 0) {
				String total = FileUtils.formatFileSize(totalDownloadSize);
				tv_delete_all_download.setText("删除已下载(" + total + ")");
			} else {
				tv_delete_all_download.setText("删除已下载");
			}
		} else {
			tv_delete_all_download.setText("删除已下载");
		}
	}

	public void setBeginStudyViewVisiable(boolean visiable) {
	}

	/**
	 * Lets the host push all three access flags at once and redraw. Download buttons and tap
	 * handling read these fields directly.
	 */
	public void updataCanLookStatus(boolean isFree, boolean needPay, boolean isSignUp) {
		this.isFree = isFree;
		this.needPay = needPay;
		this.isSignUp = isSignUp;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports an exam result for the lesson at index. The server request is sent every time and
	 * its reply is ignored. The local row, dialog and database change only when the lesson was not
	 * already "C" or "P". Example: a stored status of "F" and p_status "P" give the row "P", then
	 * the pass dialog, then the row "C", and the database status "C".
	 */
	public void setExamHourStatus(String p_status, final int hourId, String examtitle, int index, int p_score,
			int p_exam_time) {
		TrainVideo trainVideo = datas.get(index);
		String ua_status = trainVideo.getUa_status();
		RequestVo rv = new RequestVo();
		rv.context = mActivity;
		rv.jsonToBean = new BaseResult();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/saveMobileCourseExam.action");
		rv.putRequestData("ccm.object_id", "" + mCourseDetial.getId());
		rv.putRequestData("ccm.lh_id", "" + trainVideo.getId());
		rv.putRequestData("ccm.c_id", "" + trainVideo.getC_id());
		rv.putRequestData("ccm.cw_id", "" + trainVideo.getObject_id());
		rv.putRequestData("ccm.user_id", "" + mUser.getUserId());
		rv.putRequestData("ccm.status", "" + p_status);
		rv.putRequestData("ccm.time", "" + p_exam_time);
		rv.putRequestData("ccm.score", "" + p_score);

		getDataFromServer(rv, new BaseActivity.DataCallback<BaseResult>() {
			@Override
			public boolean processData(BaseResult bean) {
				return true;
			}
		}, false, "post", "");

		// 已完成或已通过的考试不再更新状态
		if (!"C".equals(ua_status) && !"P".equals(ua_status)) {
			trainVideo.setUa_status(p_status);
			adapter.notifyDataSetChanged();
			String examMsg = getExamStatus(p_status, examtitle);
			DialogUtils.showMaterialDialog(mActivity, examMsg);
			// After a pass the row is moved to "C". The guard above then skips later results for
			// this lesson, and the row still shows as passed because the adapter treats "P" and
			// "C" alike.
			if ("P".equals(p_status)) {
				trainVideo.setUa_status("C");
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						courseHourStatusDao.upDataCourseHourStatus(hourId + "", type_id,
								mCourseDetial.getId(), 0, "C", mUser.getUserId());
					}
				});
			}
		}
	}

	/**
	 * Maps an exam status code to a dialog message. Codes other than P, I, F and M give an empty
	 * string, so the dialog opens with no text.
	 */
	private String getExamStatus(String p_status, String examtitle) {
		String msg = "";
		if ("P".equals(p_status)) {
			msg = "恭喜" + mUser.getUserName() + examtitle + "通过，您可以开始学习下一个课时。";
		} else if ("I".equals(p_status)) {
			msg = examtitle + "进行中";
		} else if ("F".equals(p_status)) {
			msg = examtitle + "未通过，请继续努力";
		} else if ("M".equals(p_status)) {
			msg = examtitle + "正等待阅卷，请耐心等待";
		}
		return msg;
	}

	/**
	 * Walks forward from oldIndex + 1. It skips null entries and any type other than V, L, D or E.
	 * V and L start at once with a toast. D and E first ask in a dialog. Example: with entry 3 of
	 * type O and entry 4 of type E, calling with oldIndex 2 asks about the exam at index 4. If
	 * oldIndex is the last index, the loop does not run and the "no next lesson" toast shows. Only
	 * a larger index returns silently.
	 */
	public void toPlayNext(int oldIndex) {
		int nextIndex = oldIndex + 1;
		if (nextIndex > datas.size()) {
			return;
		}
		while (nextIndex < datas.size()) {
			final TrainVideo trainVideo = datas.get(nextIndex);
			if (trainVideo != null) {
				if ("V".equals(trainVideo.getC_type()) || "L".equals(trainVideo.getC_type())) {
					ToastUtils.showToast(mActivity, "自动为您播放下一个课时");
					playVideo(trainVideo, nextIndex, false);
					lastTrainVideo = trainVideo;
					return;
				}
				if ("D".equals(trainVideo.getC_type()) || "E".equals(trainVideo.getC_type())) {
					String msg = "";
					if ("D".equals(trainVideo.getC_type())) {
						msg = "下一个课时为文档，是否开始学习？";
					} else if ("E".equals(trainVideo.getC_type())) {
						msg = "下一个课时为考试，是否开始考试？";
					}
					// nextIndex keeps changing in the loop, so an effectively final copy is needed
					// for the dialog callback.
					final int finalNextIndex = nextIndex;
					DialogUtils.showMaterialDialog(mActivity, msg, new MaterialDialog.OnClickListener() {

						@Override
						public void onClick(MaterialDialog dialog, View view) {
							playVideo(trainVideo, finalNextIndex, false);
							lastTrainVideo = trainVideo;
							dialog.dismiss();
						}
					});
					return;
				}
			}
			nextIndex++;
			LogerUtil.d(TAG, "nextIndex=" + nextIndex);
		}
		ToastUtils.showToast(mActivity, "没有下一个课时了");
	}

	/**
	 * Replays the given lesson at its old index through the normal playVideo path.
	 */
	public void toRetryPlay(TrainVideo lastTrainVideo, int oldIndex) {
		LogerUtil.d(TAG, "toRetryPlay");
		playVideo(lastTrainVideo, oldIndex, true);
	}

	/**
	 * Marks the document lesson at index as learned on screen, then reports it. Unlike the exam
	 * report, ccm.cw_id carries the lesson's init_file, and the reply is ignored.
	 */
	public void setDocStatus(int index) {
		TrainVideo trainVideo = datas.get(index);
		trainVideo.setUa_status("C");
		adapter.notifyDataSetChanged();
		RequestVo rv = new RequestVo();
		rv.context = mActivity;
		rv.jsonToBean = new BaseResult();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/saveMobileCourseDoc.action");
		rv.putRequestData("ccm.object_id", "" + mCourseDetial.getId());
		rv.putRequestData("ccm.lh_id", "" + trainVideo.getId());
		rv.putRequestData("ccm.c_id", "" + trainVideo.getC_id());
		rv.putRequestData("ccm.cw_id", "" + trainVideo.getInit_file());
		rv.putRequestData("ccm.user_id", "" + mUser.getUserId());

		getDataFromServer(rv, new BaseActivity.DataCallback<BaseResult>() {
			@Override
			public boolean processData(BaseResult bean) {
				return true;
			}
		}, false, "post", "");
	}

	/**
	 * Implemented by the host screen. setVideoInfo receives the lesson to play and its index in
	 * datas, and that index is what toPlayNext and toRetryPlay expect back.
	 */
	public interface VideoPlay {
		public void setVideoInfo(TrainVideo video, int index);

		public void myFinish();
	}

	/**
	 * Draws two row kinds from the outer datas list. Video rows also read the outer access flags
	 * and the download database on every bind, so after any of these change, notifyDataSetChanged
	 * is enough to refresh them.
	 */
	public class CourseVideoAdapter extends BaseListViewAdapter<TrainVideo> {

		public CourseVideoAdapter() {
			super();
			playingColor = mActivity.getResources().getColor(R.color.top_status_bar);
		}

		/**
		 * Only rows with h_type "H" or "E" can be clicked. All other rows are title-only, and
		 * onItemClick never sees them.
		 */
		@Override
		public boolean isEnabled(int position) {
			TrainVideo trainVideo = datas.get(position);
			String h_type = trainVideo.getH_type();
			if ("H".equals(h_type) || "E".equals(h_type)) {
				return super.isEnabled(position);
			} else {
				return false;
			}
		}

		/**
		 * Must equal the number of distinct values getItemViewType returns. ListView only hands
		 * back a recycled view of the same type, and that keeps the holder casts below valid.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			TrainVideo trainVideo = datas.get(position);
			String h_type = trainVideo.getH_type();
			if ("H".equals(h_type) || "E".equals(h_type)) {
				return CourseDetailListViewType.classHourType;
			} else {
				return CourseDetailListViewType.otherType;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			VideoViewHolder videoHolder = null;
			OtherViewHolder otherHolder = null;
			final int itemViewType = getItemViewType(position);
			final TrainVideo trainVideo = datas.get(position);
			switch (itemViewType) {
			case CourseDetailListViewType.classHourType:
				if (convertView == null) {
					if (videoHolder == null) {
						videoHolder = new VideoViewHolder();
					}
					convertView = View.inflate(mContext, R.layout.item_train_course_video_listview,
							null);
					videoHolder.tv_course_video_name = (TextView) convertView
							.findViewById(R.id.tv_course_video_name);
					videoHolder.iv_course_video_type = (ImageView) convertView
							.findViewById(R.id.iv_course_video_type);
					videoHolder.ll_video_downloaded = (LinearLayout) convertView
							.findViewById(R.id.ll_video_downloaded);
					videoHolder.tv_course_video_download_size = (TextView) convertView
							.findViewById(R.id.tv_course_video_download_size);
					videoHolder.iv_course_video_delete = (ImageView) convertView
							.findViewById(R.id.iv_course_video_delete);
					videoHolder.iv_course_video_delete
							.setImageResource(R.drawable.train_course_delete_video);
					videoHolder.iv_course_video_download = (ImageView) convertView
							.findViewById(R.id.iv_course_video_download);
					videoHolder.iv_course_video_download
							.setImageResource(R.drawable.train_course_download_video);

					videoHolder.tv_course_type = (TextView) convertView
							.findViewById(R.id.tv_course_type);

					videoHolder.acv_progress = (CircularProgressBar) convertView
							.findViewById(R.id.acv_progress);
					videoHolder.acv_progress.setPrimaryColor(mActivity.getResources().getColor(
							R.color.top_status_bar));
					videoHolder.iv_progress_inside = (ImageView) convertView
							.findViewById(R.id.iv_progress_inside);
					videoHolder.rl_progress = (RelativeLayout) convertView
							.findViewById(R.id.rl_progress);
					videoHolder.fl_video_status = (FrameLayout) convertView
							.findViewById(R.id.fl_video_status);
					videoHolder.ll_course_video_download = (LinearLayout) convertView
							.findViewById(R.id.ll_course_video_download);
					videoHolder.tv_course_video_download_unable = (TextView) convertView
							.findViewById(R.id.tv_course_video_download_unable);

					convertView.setTag(videoHolder);
				} else {
					videoHolder = (VideoViewHolder) convertView.getTag();
				}

				// Rows are recycled, so the visibility and colours set for an earlier lesson are
				// reset before this lesson's type decides what to show.
				videoHolder.fl_video_status.setVisibility(View.GONE);
				videoHolder.tv_course_type.setVisibility(View.GONE);
				if (trainVideo.isPlaying()) {
					videoHolder.tv_course_video_name.setTextColor(playingColor);
				} else {
					videoHolder.tv_course_video_name.setTextColor(ableColor);
				}
				videoHolder.tv_course_type.setTextColor(ableColor);

				// Document lessons never download. They show "learned" only for status "C" and
				// "not learned" otherwise.
				if ("D".equals(trainVideo.getC_type())) {
					videoHolder.iv_course_video_type
							.setImageResource(R.drawable.train_file_word);
					videoHolder.ll_course_video_download.setVisibility(View.GONE);
					videoHolder.tv_course_type.setVisibility(View.VISIBLE);

					String ua_status = trainVideo.getUa_status();
					if ("C".equals(ua_status)) {
						videoHolder.tv_course_type.setText("已学习");
					} else {
						videoHolder.tv_course_type.setText("未学习");
					}
					videoHolder.fl_video_status.setVisibility(View.GONE);

				} else if ("E".equals(trainVideo.getC_type())) {
					videoHolder.iv_course_video_type.setImageResource(R.drawable.train_file_exam);
					videoHolder.tv_course_type.setVisibility(View.VISIBLE);

					String ua_status = trainVideo.getUa_status();
					String examStatus;
					videoHolder.tv_course_type.setVisibility(View.VISIBLE);
					int color = ableColor;
					if ("P".equals(ua_status) || "C".equals(ua_status)) {
						examStatus = "通过";
						color = mActivity.getResources().getColor(R.color.progress_green);
					} else if ("I".equals(ua_status)) {
						examStatus = "进行中";
					} else if ("F".equals(ua_status)) {
						examStatus = "未通过";
					} else if ("M".equals(ua_status)) {
						examStatus = "待阅卷";
					} else {
						examStatus = "未参加";
					}
					videoHolder.tv_course_type.setTextColor(color);
					videoHolder.tv_course_type.setText(examStatus);
					videoHolder.fl_video_status.setVisibility(View.GONE);
				} else if ("V".equals(trainVideo.getC_type())) {
					videoHolder.tv_course_type.setVisibility(View.GONE);
					videoHolder.fl_video_status.setVisibility(View.VISIBLE);

					String ua_status = trainVideo.getUa_status();
					if (TextUtils.isEmpty(ua_status)) {// 未学习
						videoHolder.iv_course_video_type
								.setImageResource(R.drawable.train_video_study_none);
					} else {
						if ("C".equalsIgnoreCase(ua_status)) {// 学习完毕
							videoHolder.iv_course_video_type
									.setImageResource(R.drawable.train_video_study_all);
						} else {// 学习中
							videoHolder.iv_course_video_type
									.setImageResource(R.drawable.train_video_study_half);
						}
					}
					// 判断视频是否下载
					int hourId = trainVideo.getId();
					final String video_name = trainVideo.getTitle();
					// The download record is read from the database on every bind of a video row.
					// Its presence chooses between the plain download button and the
					// progress/downloaded views.
					DownLoadInfo downloadInfo = courseDao.getInfoByHourId(hourId + "", userId);

					// With no record, the button shows for a free course only after sign-up, and
					// for a paid course only once payment is not needed. Example: isFree false
					// with needPay false shows it, and isFree true with isSignUp false hides it.
					if (downloadInfo == null) {// 没有下载
						if (isFree) {// 公开课班级免费，用户可直接点击报名按钮，收费需购买成功才能点击下载
							if (isSignUp) {
								videoHolder.ll_course_video_download.setVisibility(View.VISIBLE);
							} else {
								videoHolder.ll_course_video_download.setVisibility(View.GONE);
							}
						} else {
							if (needPay) {// 需要购买
								videoHolder.ll_course_video_download.setVisibility(View.GONE);
							} else {
								videoHolder.ll_course_video_download.setVisibility(View.VISIBLE);
							}
						}

						LogerUtil.d(TAG, "video_name=" + video_name + ",没有点击下载过,isSignUp=" + isSignUp);

						videoHolder.rl_progress.setVisibility(View.GONE);
						videoHolder.ll_video_downloaded.setVisibility(View.GONE);
						videoHolder.tv_course_video_download_unable.setText("");
						videoHolder.iv_course_video_download.setImageResource(R.drawable.train_course_download_video);
						final VideoViewHolder finalVideoHolder = videoHolder;
						videoHolder.iv_course_video_download.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								downloadByNet(finalVideoHolder, trainVideo);

							}
						});
					} else {
						// A stored record whose downloaded size equals its total is treated as
						// finished, even if the stored state says otherwise.
						if (downloadInfo.getDownloadSize() == downloadInfo.getTotalSize()) {
							downloadInfo.setDownloadState(DownLoadState.DownLoad_SUCCESS);
						}
						// Copies from the database only when it holds more bytes than memory does.
						// Progress is saved to the database only every fifth callback, so this
						// keeps newer in-memory values from being overwritten.
						if (downloadInfo.getDownloadSize() > trainVideo.getDownloadSize()) {
							copyTrainVideo(downloadInfo, trainVideo);
						}
						String fileLengthS = FileUtils.formatFileSize(trainVideo.getTotalSize());
						final long fileLengthL = trainVideo.getTotalSize();
						final VideoViewHolder finalProgressHolder = videoHolder;
						// The progress circle toggles by the current state. Queued or downloading
						// stops the task, and paused or failed starts it. The icon changes at
						// once, and the row redraws when the manager's callback arrives.
						videoHolder.rl_progress.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (trainVideo.getDownloadState()) {
								case DownLoadState.DownLoad_START:// 下载排队中
									LogerUtil.d(TAG, "暂停了");
									finalProgressHolder.iv_progress_inside
											.setImageResource(R.drawable.train_cache_resume);
									downLoadManager.stopTask(trainVideo.getId() + "");
									break;
								case DownLoadState.DownLoad_STOP:// 下载暂停
									LogerUtil.d(TAG, "继续下载");
									finalProgressHolder.iv_progress_inside
											.setImageResource(R.drawable.train_cache_pasue);
									downLoadManager.startTask(trainVideo.getId() + "");
									break;
								case DownLoadState.DownLoad_ERROR:// 下载失败
									LogerUtil.d(TAG, "重新下载");
									finalProgressHolder.iv_progress_inside
											.setImageResource(R.drawable.train_cache_resume);
									downLoadManager.startTask(trainVideo.getId() + "");
									break;
								case DownLoadState.DownLoad_PROGESS:// 正在下载
									LogerUtil.d(TAG, "暂停了");
									finalProgressHolder.iv_progress_inside
											.setImageResource(R.drawable.train_cache_resume);
									downLoadManager.stopTask(trainVideo.getId() + "");
									break;
								default:
									break;
								}
							}
						});

						// Whole percent, rounded down. Example: 30 MB of 120 MB gives 3000 MB /
						// 120 MB = 25. A total of 0 leaves the progress at 0, which avoids
						// dividing by zero.
						int progress = 0;
						if (fileLengthL != 0) {
							progress = (int) (((trainVideo.getDownloadSize() * 100) / fileLengthL));
						}
						LogerUtil.d(TAG, "progress=" + progress + ",DownloadSize()="
								+ trainVideo.getDownloadSize() + ",fileLengthL=" + fileLengthL);

						int downloadState = trainVideo.getDownloadState();
						switch (downloadState) {
						// A queued task always shows an empty circle, whatever bytes are recorded.
						case DownLoadState.DownLoad_START:// 等待下载
							videoHolder.ll_video_downloaded.setVisibility(View.GONE);
							videoHolder.rl_progress.setVisibility(View.VISIBLE);
							videoHolder.ll_course_video_download.setVisibility(View.GONE);
							videoHolder.iv_progress_inside
									.setImageResource(R.drawable.train_cache_pasue);
							videoHolder.acv_progress.setProgress(0);
							LogerUtil.d(TAG, "video_name=" + video_name + ",等待下载中");
							break;
						case DownLoadState.DownLoad_STOP:// 下载暂停
							videoHolder.iv_progress_inside
									.setImageResource(R.drawable.train_cache_resume);
							LogerUtil.d(TAG, "video_name=" + video_name + ",下载停止中");
							videoHolder.rl_progress.setVisibility(View.VISIBLE);
							videoHolder.ll_video_downloaded.setVisibility(View.GONE);
							videoHolder.ll_course_video_download.setVisibility(View.GONE);
							videoHolder.acv_progress.setProgress(progress);
							break;
						case DownLoadState.DownLoad_PROGESS:
							LogerUtil.d(TAG, "video_name=" + video_name + ",正在下载");
							videoHolder.rl_progress.setVisibility(View.VISIBLE);
							videoHolder.iv_progress_inside
									.setImageResource(R.drawable.train_cache_pasue);
							videoHolder.acv_progress.setProgress(progress);
							videoHolder.ll_video_downloaded.setVisibility(View.GONE);
							videoHolder.ll_course_video_download.setVisibility(View.GONE);
							LogerUtil.d(TAG, "Progress=" + trainVideo.getDownloadSize()
									+ ",fileLength=" + fileLengthS + ",video_name="
									+ video_name + ",hourId=" + trainVideo.getId());
							break;
						// A failed task shows the download button again with the unable icon and a
						// failure label, and tapping it goes back through the network checks.
						case DownLoadState.DownLoad_ERROR:
							LogerUtil.d(TAG, "video_name=" + video_name + ",下载失败");
							videoHolder.ll_course_video_download.setVisibility(View.VISIBLE);
							videoHolder.rl_progress.setVisibility(View.GONE);
							videoHolder.ll_video_downloaded.setVisibility(View.GONE);
							videoHolder.iv_course_video_download
									.setImageResource(R.drawable.train_course_download_video_unable);
							videoHolder.tv_course_video_download_unable.setText("下载失败");
							// A recycled row still holds the listener of the hour it showed before.
							final VideoViewHolder finalFailedHolder = videoHolder;
							videoHolder.iv_course_video_download.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									downloadByNet(finalFailedHolder, trainVideo);
								}
							});
							break;
						// A finished video shows its size and a delete button. The button's
						// listener is rebound on every bind, so it always deletes the lesson this
						// row now shows.
						case DownLoadState.DownLoad_SUCCESS:
							LogerUtil.d(TAG, "video_name=" + video_name + ",已下载完成");
							videoHolder.ll_video_downloaded.setVisibility(View.VISIBLE);
							videoHolder.rl_progress.setVisibility(View.GONE);
							videoHolder.ll_course_video_download.setVisibility(View.GONE);
							videoHolder.tv_course_video_download_size
									.setText(fileLengthS + "");
							final VideoViewHolder finalDeleteHolder = videoHolder;
							videoHolder.iv_course_video_delete
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Asks for confirmation, then on a pool thread resets
											// the lesson's download fields and deletes its task.
											// Views and the size label are changed back on the UI
											// thread. Example: 35 MB total, deleting a 10 MB
											// video, shows 25 MB. A result of zero or below shows
											// the label without a size.
											DialogUtils.showMaterialDialog(mActivity,
													"确认删除当前视频？",
													new MaterialDialog.OnClickListener() {

														@Override
														public void onClick(
																MaterialDialog dialog, View view) {
															dialog.dismiss();
															threadPoolManager
																	.addTask(new Runnable() {
																		@Override
																		public void run() {
																			trainVideo
																					.setDownloadState(DownLoadState.DownLoad_START);
																			trainVideo
																					.setDownloadSize(0);
																			trainVideo
																					.setDownloadProgress(0);
																			final long deleteSize = trainVideo
																					.getTotalSize();
																			downLoadManager
																					.deleteTask(trainVideo
																							.getId()
																							+ "");
																			// This code runs on a pool thread, and Android views
																			// may only be touched on the UI thread, hence
																			// runOnUiThread.
																			mActivity
																					.runOnUiThread(new Runnable() {
																						public void run() {
																							finalDeleteHolder.ll_video_downloaded
																									.setVisibility(View.GONE);
																							finalDeleteHolder.ll_course_video_download
																									.setVisibility(View.VISIBLE);
																							totalDownloadSize = totalDownloadSize - deleteSize;
																							if (totalDownloadSize > 0) {
																								String total = FileUtils
																										.formatFileSize(totalDownloadSize);
																								tv_delete_all_download
																										.setText("删除已下载("
																												+ total
																												+ ")");
																							} else {
																								tv_delete_all_download
																										.setText("删除已下载");
																							}
																						}
																					});
																		}
																	});
														}
													});
										}
									});
							break;

						default:
							break;
						}

					}
				} else if ("P".equals(trainVideo.getC_type())) {
					if ("H".equals(trainVideo.getIs_free())) {
						videoHolder.iv_course_video_type
								.setImageResource(R.drawable.train_video_h5_scrom);
					} else {
						videoHolder.iv_course_video_type
								.setImageResource(R.drawable.train_file_unlook);
						videoHolder.tv_course_type.setVisibility(View.GONE);
						videoHolder.tv_course_video_name.setTextColor(unableColor);
						videoHolder.tv_course_type.setTextColor(unableColor);
					}
				} else if ("O".equals(trainVideo.getC_type())) {
					videoHolder.iv_course_video_type.setImageResource(R.drawable.train_video_html);

				} else if ("L".equals(trainVideo.getC_type())) {
					String ua_status = trainVideo.getUa_status();
					videoHolder.tv_course_type.setVisibility(View.GONE);
					if (TextUtils.isEmpty(ua_status)) {// 未学习
						videoHolder.iv_course_video_type
								.setImageResource(R.drawable.train_video_study_none);
					} else {

						videoHolder.iv_course_video_type
								.setImageResource(R.drawable.train_video_study_all);

					}

				} else {
					videoHolder.iv_course_video_type.setImageResource(R.drawable.train_file_unlook);
					videoHolder.tv_course_type.setVisibility(View.GONE);
					videoHolder.tv_course_video_name.setTextColor(unableColor);
					videoHolder.tv_course_type.setTextColor(unableColor);
				}
				// The title is set after every type branch, so it is refreshed even when a branch
				// changed only colours or icons.
				videoHolder.tv_course_video_name.setText(trainVideo.getTitle());
				break;
			// Title-only rows fill their text only for h_type C, U or D. Any other value leaves
			// the text the recycled view already had.
			case CourseDetailListViewType.otherType:
				if (convertView == null) {
					if (otherHolder == null) {
						otherHolder = new OtherViewHolder();
					}
					convertView = View.inflate(mContext,
							R.layout.item_course_detail_list_othertype_listview, null);
					otherHolder.mtvName = (TextView) convertView.findViewById(R.id.tv_name);

					convertView.setTag(otherHolder);
				} else {
					otherHolder = (OtherViewHolder) convertView.getTag();
				}

				String h_type = trainVideo.getH_type();
				if ("C".equals(h_type)) {
					otherHolder.mtvName.setText(trainVideo.getTitle());
				} else if ("U".equals(h_type)) {
					otherHolder.mtvName.setText("" + trainVideo.getTitle());
				} else if ("D".equals(h_type)) {
					otherHolder.mtvName.setText("" + trainVideo.getTitle());
				}
				break;
			default:
				break;
			}

			return convertView;
		}

	}

	/**
	 * Caches one video row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class VideoViewHolder {
		private TextView tv_course_video_name;
		private ImageView iv_course_video_type;
		private LinearLayout ll_video_downloaded;
		private TextView tv_course_video_download_size;
		private ImageView iv_course_video_delete;
		private TextView tv_course_type;
		private ImageView iv_course_video_download;
		private CircularProgressBar acv_progress;
		private ImageView iv_progress_inside;
		private RelativeLayout rl_progress;
		private FrameLayout fl_video_status;
		private LinearLayout ll_course_video_download;
		private TextView tv_course_video_download_unable;
	}

	class OtherViewHolder {
		private TextView mtvName;
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Only lesson rows play. A free course needs sign-up, and a paid course needs needPay false.
	 * Otherwise a toast explains what is missing. Example: a paid course with needPay true shows
	 * the "need to pay" message and nothing plays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int itemViewType = adapter.getItemViewType(position);

		switch (itemViewType) {
		case CourseDetailListViewType.classHourType:
			final TrainVideo video = adapter.getItem(position);
			if (isFree) {// 免费班级，已报名才可播放课时，未报名提示报名后播放
				if (isSignUp) {
					playVideo(video, position, false);
					LogerUtil.d(TAG, "isSignUp onItemClick");
					lastTrainVideo = video;

				} else {
					ToastUtils.showToast(mActivity, mActivity.getString(R.string.course_need_signup));
				}
			} else {// 收费班级，已付款才可播放课时，未付款提示先购买课时

				if (needPay) {
					ToastUtils.showToast(mActivity, mActivity.getString(R.string.course_need_pay));
				} else {
					playVideo(video, position, false);
					LogerUtil.d(TAG, "needPay onItemClick");
					lastTrainVideo = video;
				}
			}

			break;
		case CourseDetailListViewType.otherType:

			break;
		}

	}

	/**
	 * Every callback ends in updateData, so the list mirrors the manager's latest state. A new
	 * instance is registered in the constructor and again after each task is added.
	 */
	private class DownloadManagerListener implements DownLoadListener {
		/**
		 * Starts at 5, so the first progress callback saves to the database at once.
		 */
		private int count = 5;

		@Override
		public void onStart(DownLoadInfo downLoadInfo) {
			LogerUtil.d(TAG, "CourseVideoListPagerNew onStart DownLoadState="
					+ downLoadInfo.getDownloadState() + ",total=" + downLoadInfo.getTotalSize());
			LogerUtil.d(TAG, "CourseVideoListPagerNew onStart,hourId=" + downLoadInfo.getHourId()
					+ ",name=" + downLoadInfo.getVideoName());
			updateData(downLoadInfo);

		}

		/**
		 * Saves progress on callbacks 1, 6, 11 and so on. Each save sets count back to 0 and the
		 * increment brings it to 1, so the loop body runs at most once per call. Each new listener
		 * instance starts this cycle again.
		 */
		@Override
		public void onProgress(final DownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
			// 每5次进度回调写一次数据库
			while (count == 5) {
				courseDao.updataDownStatusByHourId(downLoadInfo.getHourId(),
						downLoadInfo.getDownloadSize(), downLoadInfo.getDownloadState(), userId);
				count = 0;
			}
			count++;

			LogerUtil.d(TAG, "CourseVideoListPagerNew onProgress DownLoadState=" + downLoadInfo.getDownloadState());
			LogerUtil.d(TAG, "CourseVideoListPagerNew onProgress,hourId=" + downLoadInfo.getHourId()
					+ ",name=" + downLoadInfo.getVideoName() + ",Progress="
					+ downLoadInfo.getDownloadSize() + ",totalSize=" + downLoadInfo.getTotalSize());
			updateData(downLoadInfo);
		}

		@Override
		public void onStop(DownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
			LogerUtil.d(TAG, "CourseVideoListPagerNew onStop DownLoadState=" + downLoadInfo.getDownloadState());
			LogerUtil.d(TAG, "CourseVideoListPagerNew onStop,hourId=" + downLoadInfo.getHourId() + ",name="
					+ downLoadInfo.getVideoName());
			updateData(downLoadInfo);

		}

		@Override
		public void onError(DownLoadInfo downLoadInfo) {
			LogerUtil.d(TAG, "CourseVideoListPagerNew onError DownLoadState=" + downLoadInfo.getDownloadState());
			LogerUtil.d(TAG, "CourseVideoListPagerNew onError,hourId=" + downLoadInfo.getHourId() + ",name="
					+ downLoadInfo.getVideoName());
			updateData(downLoadInfo);
		}

		/**
		 * Saves completion with the total and downloaded sizes, then marks the info finished in
		 * memory. playVideo checks isCompleted on the stored record to play the local file instead
		 * of asking the server.
		 */
		@Override
		public void onSuccess(DownLoadInfo downLoadInfo) {
			LogerUtil.d(TAG, "CourseVideoListPagerNew onSuccess DownLoadState=" + downLoadInfo.getDownloadState());
			// 下载完成
			LogerUtil.d(TAG, "CourseVideoListPagerNew onSuccess,hourId=" + downLoadInfo.getHourId() + ",name="
					+ downLoadInfo.getVideoName());
			courseDao.updataDownStatusByHourId(downLoadInfo.getHourId(), true, downLoadInfo.getTotalSize(),
					downLoadInfo.getDownloadSize(), DownLoadState.DownLoad_SUCCESS, userId);
			downLoadInfo.setDownloadState(DownLoadState.DownLoad_SUCCESS);
			downLoadInfo.setIsCompleted(true);
			updateData(downLoadInfo);
		}
	}

	/**
	 * Wi-Fi downloads at once. Mobile data downloads at once only when the "rule_enableMobilePlay"
	 * preference is true, and otherwise asks first. With no connection, the toast says whether
	 * mobile data is still starting up or the network is unusable.
	 */
	protected void downloadByNet(final VideoViewHolder finalVideoHolder, final TrainVideo trainVideo) {

		boolean mobile_flag = SharedPrefUtils.readBooleanFromSP(mContext, "rule_enableMobilePlay",
				false);
		boolean mobileOpen = TrainNetUtils.isMobileOpen(mContext, null);
		boolean wifiConnected = TrainNetUtils.isWifiConnected(mContext);
		if (wifiConnected) {
			clickDownload(finalVideoHolder, trainVideo);
		} else {// 无wifi
			boolean mobileConnected = TrainNetUtils.isMobileConnected(mContext);
			if (mobileConnected) {
				if (mobile_flag) {
					clickDownload(finalVideoHolder, trainVideo);
				} else {
					DialogUtils
							.showMaterialDialog(mActivity, "使用移动网络下载视频会消耗较多流量。确定要下载吗？",
									new MaterialDialog.OnClickListener() {

										@Override
										public void onClick(MaterialDialog dialog, View view) {

											dialog.dismiss();
											clickDownload(finalVideoHolder, trainVideo);

										}
									});
				}
			} else {
				if (mobileOpen) {
					ToastUtils.showToast(mActivity, "移动网络正在启用，请稍后");
				} else {
					ToastUtils.showToast(mActivity, "网络无效，请检查您的网络配置");
				}
			}
		}
	}

	/**
	 * Switches the row to an empty progress circle before any network work, asks the server for
	 * the video link, measures the file on a pool thread, and back on the UI thread registers the
	 * task. If the size cannot be read, only a toast shows and no task is added.
	 */
	private void clickDownload(final VideoViewHolder finalVideoHolder,
			final TrainVideo trainVideo) {
		finalVideoHolder.ll_course_video_download.setVisibility(View.GONE);
		finalVideoHolder.rl_progress.setVisibility(View.VISIBLE);
		finalVideoHolder.iv_progress_inside.setImageResource(R.drawable.train_cache_pasue);
		finalVideoHolder.acv_progress.setProgress(0);

		RequestVo rv = new RequestVo();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/getPlayLink.action");
		rv.jsonToBean = new VideoPlayUrlResult();
		rv.context = mActivity;
		rv.putRequestData("object_id", trainVideo.getObject_id() + "");

		getDataFromServer(rv, new BaseActivity.DataCallback<VideoPlayUrlResult>() {

			@Override
			public boolean processData(VideoPlayUrlResult bean) {
				String url = "";
				if (bean.requestState == SysProperty.RequestState.Success) {
					url = bean.getUrl();
					ThreadPoolManager tpm = ThreadPoolManager.getInstance();
					final String finalUrl = url;
					tpm.addTask(new Runnable() {
						@Override
						public void run() {
							// The size check opens a network connection, so it runs on a pool
							// thread. Android rejects network calls on the main thread.
							final int downLoadTotalSize = getDownLoadTotalSize(finalUrl);
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (downLoadTotalSize == -1) {
										ToastUtils.showToast(mActivity, "未获取到文件大小");
									} else {
										LogerUtil.d(TAG, "downloadUrl=" + finalUrl);
										// 获取下载地址，将其加入下载器，开始下载，将当前条目存入数据库
										DownLoadInfo info = new DownLoadInfo();
										info.setHourId(trainVideo.getId() + "");
										info.setTypeId(type_id);
										info.setVideoName(trainVideo.getTitle());
										info.setCourseName(mCourseDetial.getName());
										info.setCoursePic(mCourseDetial.getPicture());
										info.setClassId(mCourseDetial.getClass_id() + "");
										info.setcId(mCourseDetial.getC_id() + "");
										info.setRoomId(mCourseDetial.getRoom_id() + "");
										info.setObjectId(trainVideo.getObject_id() + "");
										info.setCourseType(mCourseDetial.getType());
										// A new task starts queued and not completed, with its
										// total taken from the Content-Length read above. Progress
										// callbacks and getView rely on that total.
										info.setDownloadState(DownLoadState.DownLoad_START);
										info.setIsCompleted(false);

										info.setTotalSize(downLoadTotalSize);
										info.setDownloadUrl(finalUrl);
										info.setUa_status(trainVideo.getUa_status());
										info.setUserId(mUser.getUserId());

										// -1 means the file already exists, so the row shows as
										// downloaded. 0 means the task is already queued. 1 means
										// a new task was added, and only that case adds its size
										// to the delete-all label.
										int result = downLoadManager.addTask(info);
										downLoadManager.setAllTaskListener(TAG,
												new DownloadManagerListener());
										switch (result) {
										case -1:
											ToastUtils.showToast(mActivity, "文件已存在");
											finalVideoHolder.ll_course_video_download
													.setVisibility(View.GONE);
											finalVideoHolder.ll_video_downloaded
													.setVisibility(View.VISIBLE);
											break;
										case 0:
											ToastUtils.showToast(mActivity, "已存在任务列表");
											break;
										case 1:
											ToastUtils.showToast(mActivity, "已添加进任务列表");
											totalDownloadSize += downLoadTotalSize;
											String total = FileUtils
													.formatFileSize(totalDownloadSize);
											tv_delete_all_download.setText("删除已下载(" + total + ")");
											break;
										default:
											break;
										}

										LogerUtil.d(TAG, "type_id=" + type_id + ",hourId=" + trainVideo.getId()
												+ ",video_name=" + trainVideo.getTitle()
												+ ",course_name=" + trainVideo.getCourse_name()
												+ ",course_picUrl=" + course_picUrl);
									}
								}
							});
						}
					});

				} else {
					ToastUtils.showToast(mActivity, "获取下载地址失败");
				}
				LogerUtil.d(TAG, "downloadUrl=" + url);
				return true;
			}

		}, false, "post", "");

	}

	/**
	 * Must be called before any video or live lesson is opened, because those paths call the
	 * callback without a null check.
	 */
	public void setVideoPlay(VideoPlay mVideoPlay) {
		this.mVideoPlay = mVideoPlay;
	}

	/**
	 * Called when the course screen is destroyed. The manager outlives the screen, so the
	 * listeners set under TAG and, for tasks added here, under "public" are taken off again.
	 */
	public void onDestroy() {
		downLoadManager.setAllTaskListener(TAG, null);
		downLoadManager.removeAllDownLoadListener();
	}

	/**
	 * Decodes the link, then reads the Content-Length of a GET with a 5 s connect and 10 s read
	 * timeout. Any status other than 200, or any exception, returns -1. HttpURLConnection also
	 * gives -1 when the header is missing or larger than Integer.MAX_VALUE.
	 */
	private int getDownLoadTotalSize(String url) {
		int totalSize = -1;
		HttpURLConnection urlConn = null;
		String decodeUrl = URLDecoder.decode(url);
		try {
			final URL downloadUrl = new URL(decodeUrl);
			urlConn = (HttpURLConnection) downloadUrl.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(10000);
			int responseCode = urlConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				totalSize = urlConn.getContentLength();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				try {
					urlConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return totalSize;
	}

	/**
	 * Asks for the live stream of the lesson's init_file. If the reply succeeds but live_status is
	 * not "R", it shows the server's message and stops. A failed reply shows a toast but still
	 * hands the lesson, with its old stream link, to the host.
	 */
	private void getLivePlayUrl(final TrainVideo video, final int index) {
		RequestVo rv = new RequestVo();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/getLiveLink.action");
		rv.jsonToBean = new VideoLiveUrlResult();
		rv.context = mActivity;
		rv.putRequestData("init_file", video.getInit_file() + "");

		getDataFromServer(rv, new BaseActivity.DataCallback<VideoLiveUrlResult>() {

			@Override
			public boolean processData(VideoLiveUrlResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					final String live_url = bean.getLive_url();
					String live_status = bean.getLive_status();
					String msg = bean.getMsg();
					if (!live_status.equals("R")) {// 没开始直播或者直播结束
						ToastUtils.showToast(mActivity, msg);
						return true;
					} else {
						video.setM3u8url(live_url);
					}
				} else {
					ToastUtils.showToast(mActivity, "未获取到直播地址");
				}
				mVideoPlay.setVideoInfo(video, index);
				if (!"C".equalsIgnoreCase(video.getUa_status())) {// 不是学习完成的
					video.setUa_status("1");
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		}, false, "post", "");
	}

	/**
	 * Fills both playback links from the server's reply. When the request fails, the host still
	 * gets the lesson, with whatever links it already had.
	 */
	private void getVideoPlayUrl(final TrainVideo video, final int index) {
		RequestVo rv = new RequestVo();
		rv.requestUrl = TrainCommenUtils.getUrl("/appws/user/getPlayLink.action");
		rv.jsonToBean = new VideoPlayUrlResult();
		rv.context = mActivity;
		rv.putRequestData("object_id", video.getObject_id() + "");

		getDataFromServer(rv, new BaseActivity.DataCallback<VideoPlayUrlResult>() {

			@Override
			public boolean processData(VideoPlayUrlResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					final String url = bean.getUrl();
					String m3u8url = bean.getM3u8url();
					video.setM3u8url(m3u8url);
					video.setInit_file(url);
				}
				mVideoPlay.setVideoInfo(video, index);
				// "1" is the in-progress mark. The video row shows it as the half icon, and a
				// finished "C" is never overwritten.
				if (!"C".equalsIgnoreCase(video.getUa_status())) {// 不是学习完成的
					video.setUa_status("1");
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		}, false, "post", "");
	}

	/**
	 * Marks as playing only list entries whose id matches, then dispatches by c_type. Documents
	 * are marked learned and opened in the browser. Videos play from a finished local file or from
	 * a fetched link. Live lessons and exams go to their own pages. Unhandled types get a toast.
	 * The isRetry flag does not change this path.
	 */
	private void playVideo(final TrainVideo video, final int index, boolean isRetry) {
		for (TrainVideo mVideo : datas) {
			// Matching is by id, not by object. The lesson passed in, as from toBegin_study, may
			// be a different object from the list entry that gets marked playing.
			if (mVideo.getId() == video.getId()) {
				mVideo.setIsPlaying(true);
			} else {
				mVideo.setIsPlaying(false);
			}
		}
		adapter.notifyDataSetChanged();
		// Documents count as learned as soon as they are opened. The row and the lesson status
		// table both change before the page is shown.
		if ("D".equals(video.getC_type())) {
			// 更新本地课时状态为已学习
			video.setUa_status("C");
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					courseHourStatusDao.upDataCourseHourStatus(video.getId() + "", type_id,
							mCourseDetial.getId(), 0, "C", mUser.getUserId());

				}
			});

			String url = TrainCommenUtils.getWebUrl("viewcoursedoc", video.getInit_file());
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", video.getTitle());
			bundle.putString("index", index + "");
			bundle.putString("type", "viewcoursedoc");
			Intent intent = new Intent(mActivity, TrainWebBrowserActivity.class);
			intent.putExtra("bundle", bundle);
			mBaseActivity.intoActivity(TrainWebBrowserActivity.class, bundle);
		} else if ("V".equals(video.getC_type())) {
			// 判断视频是否已下载完成，未下载完成则找后台获取播放地址播放
			DownLoadInfo info = courseDao.getInfoByHourId(video.getId() + "", userId);
			// A record in the database alone is not enough. Only a completed download skips the
			// request for the server link.
			if (info != null && info.isCompleted()) {
				LogerUtil.d(TAG, "playVideo");
				mVideoPlay.setVideoInfo(video, index);
				if (!"C".equalsIgnoreCase(video.getUa_status())) {// 不是学习完成的
					video.setUa_status("1");
					adapter.notifyDataSetChanged();
				}
			} else {
				getVideoPlayUrl(video, index);
			}
		} else if ("L".equals(video.getC_type())) {// 直播课时
			getLivePlayUrl(video, index);

		} else if ("P".equals(video.getC_type())) {// 课时是课件

			// Only courseware with is_free "H" opens its starting URL in the browser. All other
			// courseware gets the "watch on PC" toast.
			if ("H".equals(video.getIs_free())) {// h5scrom免费课时
				String webUrl = video.getStarting_url();
				Bundle bundle = new Bundle();
				bundle.putString("url", webUrl);
				bundle.putString("title", video.getTitle());
				bundle.putString("index", index + "");
				bundle.putString("hourId", video.getId() + "");
				bundle.putString("type", "h5scrom");
				mBaseActivity.intoActivity(TrainWebBrowserActivity.class, bundle);

			} else {
				ToastUtils.showToast(mActivity, "抱歉，此课时暂不支持移动端播放，请到PC端观看。");
			}
		} else if ("O".equals(video.getC_type())) {

		} else if ("E".equals(video.getC_type())) {// 课时是考试
			// The exam page gets the lesson id, index and current status in its bundle. The index
			// is what setExamHourStatus needs later to update the right row.
			int object_id = video.getObject_id();
			String webUrl = TrainCommenUtils.getWebUrl("onlineExam", object_id + "");
			Bundle bundle = new Bundle();
			bundle.putString("url", webUrl + "&access_way=app");
			bundle.putString("title", video.getTitle());
			bundle.putString("index", index + "");
			bundle.putString("hourId", video.getId() + "");
			bundle.putString("pStatus", video.getUa_status());
			bundle.putString("type", "courseexam");
			mBaseActivity.intoActivity(TrainWebBrowserActivity.class, bundle);
		} else {

			ToastUtils.showToast(mActivity, "抱歉，此课时暂不支持移动端播放，请到PC端观看。");
		}
	}

	public CourseVideoAdapter getCourseVideoAdapter() {
		return adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete_all_download:
			// The confirmation opens only when the tracked total is above 0. A total of 0 shows a
			// toast that nothing is cached.
			if (totalDownloadSize > 0) {
				DialogUtils.showMaterialDialog(mActivity, "确认删除该课程所有缓存视频（包括正在缓存的）？",
						new MaterialDialog.OnClickListener() {

							@Override
							public void onClick(MaterialDialog dialog, View view) {
								dialog.dismiss();
								deleteAllCacheVideo();
							}
						});
			} else {
				ToastUtils.showToast(mActivity, "该课程没有缓存的视频");
			}
			break;

		default:
			break;
		}
	}

	private void updataBottomStudyInfo(TrainVideo video) {
		isPlayLastVideo = false;
	}

	/**
	 * Without a saved last lesson, plays the first D, V, L or E entry. With one, plays that saved
	 * object at the index of the list entry with the same id. If no id matches, or datas is null,
	 * nothing happens.
	 */
	public void toBegin_study() {
		TrainVideo lastVideo = mCourseDetial.getLastVideo();
		if (lastVideo == null) {
			if (datas != null && datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					TrainVideo video = datas.get(i);
					if ("D".equals(video.getC_type()) || "V".equals(video.getC_type())
							|| "L".equals(video.getC_type()) || "E".equals(video.getC_type())) {
						playVideo(video, i, false);
						return;
					}
				}
			}

		} else {
			if (datas != null) {
				for (int i = 0; i < datas.size(); i++) {
					TrainVideo video = datas.get(i);
					if (lastVideo.getId() == video.getId()) {
						playVideo(lastVideo, i, false);
						return;
					}
				}
			}
		}

	}

	/*
	 * 删除该课程所有缓存视频（包括正在缓存的）
	 */
	private void deleteAllCacheVideo() {
		List<DownLoadInfo> infos = courseDao.getAllInfosByTypeId(type_id, userId);
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				DownLoadInfo info = infos.get(i);
				String hourId = info.getHourId();
				downLoadManager.deleteTask(hourId);
			}
		}
		totalDownloadSize = 0;
		tv_delete_all_download.setText("删除已下载");
		adapter.notifyDataSetChanged();

	}

	/**
	 * Uses the saved download folder if there is one. With no saved folder, it uses the default on
	 * the SD card, or internal storage when no card exists. A saved folder also falls back to
	 * internal storage when the card is gone. The folder is created so free space is measured on a
	 * real path.
	 */
	public void setAvailableMomery() {
		String defaultDir = SharedPrefUtils.readStringFromSP(mActivity, "train_download_dir");
		if (TextUtils.isEmpty(defaultDir)) {// 第一次还未储存过文件夹
			if (!CommonUtil.isSDcardExist()) {// sd卡不存在
				defaultDir = StorageUtils.getDefaultSaveDir(mActivity, false);

			} else {
				defaultDir = StorageUtils.getDefaultSaveDir(mActivity, true);
			}

		} else {
			if (!CommonUtil.isSDcardExist()) {// sd卡不存在
				defaultDir = StorageUtils.getDefaultSaveDir(mActivity, false);
			}

		}

		File file = new File(defaultDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		String availableMemory = MemoryUtils.readAvailableStorage(defaultDir);
		tv_available_disk.setText("可用空间：" + availableMemory);

	}

	/**
	 * Example: type "CLASS" with c_id "88" gives "CLASS_88", and any other type with course id 12
	 * gives "TRAIN_12".
	 */
	private String getType_id(String course_type) {
		// 根据课程类型，如果是公开课获取c_id，如果是培训或者学历获取object_id
		String type_id;
		if ("CLASS".equals(course_type)) {
			String c_id = mCourseDetial.getC_id();
			type_id = "CLASS_" + c_id;
		} else {
			int object_id = mCourseDetial.getId();
			type_id = "TRAIN_" + object_id;
		}
		return type_id;
	}

	/**
	 * Compares the info's string lesson id with each lesson id turned into text, and copies only
	 * into the first match. The list redraws even when nothing matched.
	 */
	private void updateData(DownLoadInfo info) {
		if (datas != null && datas.size() > 0) {
			for (TrainVideo trainVideo : datas) {
				if (info.getHourId().equals(trainVideo.getId() + "")) {
					copyTrainVideo(info, trainVideo);

					break;
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * downloadProgress gets the byte count, the same value as downloadSize, not a percentage.
	 * getView works out the percent itself from the size and total.
	 */
	private void copyTrainVideo(DownLoadInfo info, final TrainVideo trainVideo) {
		LogerUtil.d(TAG, "hourId=" + info.getHourId() + "downloadSize=" + info.getDownloadSize() + ",downloadState="
				+ info.getDownloadState());
		trainVideo.setTotalSize(info.getTotalSize());
		trainVideo.setDownloadProgress(info.getDownloadSize());
		trainVideo.setDownloadSize(info.getDownloadSize());
		trainVideo.setDownloadState(info.getDownloadState());
	}

}
