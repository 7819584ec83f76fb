/*
 * Lists the downloaded videos of one course, plays one on tap, or in edit mode selects and deletes
 * several, then reports deletions back to the caller through the activity result. initData loads
 * the completed DownLoadInfo rows for the intent's typeId and the current user into downInfos,
 * which backs the inner adapter. onClick handles the edit mode, select-all and delete buttons;
 * onItemClick either opens the player with a saved resume time or toggles one row's checked flag.
 * finish() records an offline visit on a pool thread and sets DELETEALL or DELETESOME before
 * closing. The checked flag lives on each DownLoadInfo, so the adapter, select-all and delete all
 * share it.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.TrainVideo;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.db.dao.CourseHourStatusDao;
import cn.ixsaren.learningplus.db.dao.OfflineStudyStatusDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.FileUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.view.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class CompletedVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private String typeId;

	private View back;
	private TextView tv_com_course_name;
	private String courseName;
	private Button btn_com_edit;
	private CompletedVideoAdapter adapter;
	private ListView lv_com_video;

	private LinearLayout ll_is_edit;
	private Button bt_all_check;
	private Button bt_check_delete;
	private CacheCourseDao cacheCourseDao;

	private boolean isEditing = false;
	/**
	 * Result codes set in finish(): DELETEALL when the list ended empty, and DELETESOME, with
	 * counts, when at least one video was removed but some remain.
	 */
	public static final int DELETEALL = 10;// 视频已全部删除
	public static final int DELETESOME = 11;// 删除了部分视频

	private ThreadPoolManager threadPoolManager;
	private CourseHourStatusDao courseHourStatusDao;
	private String userId;
	private List<TrainVideo> statuDatas;
	private OfflineStudyStatusDao offlineStudyStatusDao;
	private int object_id;
	private ArrayList<DownLoadInfo> downInfos;
	private List<String> downloadHourId;
	private DownLoadManager downLoadManager;
	private boolean isAllChecked = false;
	/**
	 * Scratch copy that the delete loop iterates, so entries can be removed from downInfos inside
	 * that loop.
	 */
	private ArrayList<DownLoadInfo> infosCopy;
	/**
	 * deleteSize and deleteNum are running totals across every confirmed delete on this screen and
	 * are sent back with DELETESOME.
	 */
	private long deleteSize = 0;
	private int deleteNum = 0;

	@Override
	protected void setLayout() {
		// The lists and the DAO are created here, before initData, because initData clears and
		// fills them.
		setContentView(R.layout.activity_completed_video_listview);

		threadPoolManager = ThreadPoolManager.getInstance();
		cacheCourseDao = new CacheCourseDao(this);
		infosCopy = new ArrayList<DownLoadInfo>();
		downloadHourId = new ArrayList<String>();
		downInfos = new ArrayList<DownLoadInfo>();
	}

	@Override
	protected void initView() {
		setMyTitleBar("", SysProperty.TitleBarType.NormalTitleBar);
		back = findViewById(R.id.back);
		tv_com_course_name = (TextView) findViewById(R.id.tv_normal_title);
		btn_com_edit = (Button) findViewById(R.id.btn_com_edit);
		btn_com_edit.setText("编辑");
		btn_com_edit.setVisibility(View.VISIBLE);

		lv_com_video = (ListView) findViewById(R.id.lv_com_video);

		ll_is_edit = (LinearLayout) findViewById(R.id.ll_is_edit);
		bt_all_check = (Button) findViewById(R.id.bt_com_all_check);
		bt_check_delete = (Button) findViewById(R.id.bt_com_check_delete);

		ll_is_edit.setVisibility(View.GONE);
		setImmergeState();
	}

	@Override
	protected void initData() {

		userId = MyApplication.context.getCurrentUserId();
		courseHourStatusDao = new CourseHourStatusDao(this);
		offlineStudyStatusDao = new OfflineStudyStatusDao(this);
		downLoadManager = DownLoadManager.getInstance();

		downInfos.clear();
		downloadHourId.clear();

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The "bundle" extra is read without a null check, so the launcher must always supply it
		// with typeId and courseName.
		typeId = bundle.getString("typeId");
		courseName = bundle.getString("courseName");

		if (!TextUtils.isEmpty(typeId)) {

			// object_id is the number after the first underscore: a typeId of "abc_42" gives 42. A
			// missing or non-numeric second part throws.
			object_id = Integer.parseInt(typeId.split("_")[1]);
		}

		tv_com_course_name.setText(courseName);

		List<DownLoadInfo> infos = cacheCourseDao
				.getCompletedInfosByTypeId(typeId,userId);
		downInfos.addAll(infos);
		for (DownLoadInfo downLoadInfo : infos) {

			String hourId = downLoadInfo.getHourId();
			downloadHourId.add(hourId);
		}

		// The first call creates and attaches the adapter; a later call only refreshes it over the
		// refilled list.
		if (adapter == null) {
			adapter = new CompletedVideoAdapter();
			lv_com_video.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		btn_com_edit.setOnClickListener(this);
		bt_all_check.setOnClickListener(this);
		bt_check_delete.setOnClickListener(this);
		lv_com_video.setOnItemClickListener(this);
	}
	
	@Override
	public void finish() {

		// Each finish adds one to the course's offline go_num on a ThreadPoolManager task, using
		// the first row found for typeId and the user. When no row exists, nothing is updated.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// 更新此课程的离线学习次数
				List<TrainVideo> tvs = offlineStudyStatusDao.getListByTypeId(
						typeId, userId);
				if (tvs != null && tvs.size() > 0) {
					int go_num = tvs.get(0).getGo_num();
					offlineStudyStatusDao.upDataOfflineCourseStudy(object_id,
							userId, go_num + 1);
				}
			}
		});

		// An empty list takes priority over the partial case: deleting everything reports
		// DELETEALL even though deleteNum is positive.
		if (downInfos.size() == 0) {

			Intent intent = new Intent();
			intent.putExtra("typeId", typeId);
			setResult(DELETEALL, intent);

		} else {

			// When nothing was deleted, no result is set, so the caller gets the activity's
			// default result.
			if (deleteNum == 0) {

			} else {

				Intent intent = new Intent();
				intent.putExtra("typeId", typeId);
				intent.putExtra("deleteNum", deleteNum);
				intent.putExtra("deleteSize", deleteSize);

				setResult(DELETESOME, intent);
			}
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:// 标题返回
			finish();
			break;

		// Edit mode shows the bottom bar and, once the adapter's copy of the flag is updated, the
		// rows' checkboxes; checked flags are kept when edit mode ends.
		case R.id.btn_com_edit:
			if (isEditing) {
				btn_com_edit.setText("编辑");
				ll_is_edit.setVisibility(View.GONE);
				isEditing = false;
			} else {
				btn_com_edit.setText("完成");
				ll_is_edit.setVisibility(View.VISIBLE);
				isEditing = true;
			}

			adapter.updataIsEditStatus(isEditing);
			adapter.notifyDataSetChanged();

			break;
		case R.id.bt_com_all_check:
			// Select-all flips on isAllChecked: from false every row is checked and the label
			// changes to cancel, and from true every row is unchecked.
			if (!isAllChecked) {
				for (DownLoadInfo downLoadInfo : downInfos) {
					downLoadInfo.setChecked(!isAllChecked);
				}
				isAllChecked = true;
				bt_all_check.setText("取消全选");
			} else {
				for (DownLoadInfo downLoadInfo : downInfos) {
					downLoadInfo.setChecked(!isAllChecked);
				}
				isAllChecked = false;
				bt_all_check.setText("全选");
			}

			adapter.notifyDataSetChanged();
			break;
		case R.id.bt_com_check_delete:
			int count = 0;
			// The loop stops at the first checked row, so count is only ever 0 or 1 and serves
			// only to tell whether anything is selected.
			for (DownLoadInfo downLoadInfo : downInfos) {
				if (downLoadInfo.isChecked()) {
					count++;
					break;
				}
			}
			if (count == 0) {

				DialogUtils.showMaterialDialog(this, "您还没有选择要删除的视频");

			} else {
				DialogUtils.showMaterialDialog(this, "确认删除所选视频",
						new MaterialDialog.OnClickListener() {

							@Override
							public void onClick(MaterialDialog materialDialog,
									View v) {

								materialDialog.dismiss();
								infosCopy.clear();
								infosCopy.addAll(downInfos);
								// Example: with three rows and the first and third checked, both
								// are counted, their sizes are added, their download tasks are
								// deleted by hourId, and downInfos drops to one row.
								for (DownLoadInfo downLoadInfo : infosCopy) {
									if (downLoadInfo.isChecked()) {
										deleteNum++;
										deleteSize += downLoadInfo.getTotalSize();
										downLoadManager.deleteTask(downLoadInfo
												.getHourId());
										downInfos.remove(downLoadInfo);
									}
								}

								adapter.notifyDataSetChanged();
								// Deleting the last row closes the screen, which then reports
								// DELETEALL.
								if (downInfos.size() == 0) {
									finish();
								}
							}
						});

			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DownLoadInfo info = (DownLoadInfo) adapter.getItem(position);

		// Outside edit mode, a tap plays the video, resuming from the last_time of the course-hour
		// status whose id, as a string, equals the row's hourId; with no match, playback starts at
		// 0. In edit mode, a tap toggles the row's checked flag.
		if (!isEditing) {
			boolean isPlay = false;

			// 获取此课程下所有课时学习时长
			statuDatas = courseHourStatusDao.getListByTypeId(typeId, userId);
			for (int i = 0; i < statuDatas.size(); i++) {

				TrainVideo trainVideo = statuDatas.get(i);
				if (info.getHourId().equals("" + trainVideo.getId())) {
					long last_time = trainVideo.getLast_time();
					toPlay(info, last_time);
					return;
				} else {
					continue;
				}
			}

			if (isPlay == false) {
				toPlay(info, 0);
			}

		} else {
			info.setChecked(!info.isChecked());
			adapter.notifyDataSetChanged();
		}

	}

	private void toPlay(DownLoadInfo info, long lastTime) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_Download", true);
		bundle.putString("hourId", info.getHourId());
		bundle.putString("videoName", info.getVideoName());
		bundle.putString("savePath", info.getSavePath());
		bundle.putString("ua_status", info.getUa_status());
		bundle.putLong("lastTime", lastTime);

		bundle.putString("objectId", object_id + "");
		// getcId() must return a numeric string, or parseInt throws.
		bundle.putInt("c_id", Integer.parseInt(info.getcId()));

		intoActivity(TrainCourseDetailActivity.class, bundle);
	}

	class CompletedVideoAdapter extends BaseAdapter {
		/**
		 * This is the adapter's own copy of the edit flag: onClick must call updataIsEditStatus
		 * before notifyDataSetChanged for the rows to show or hide their checkboxes.
		 */
		private boolean isEditing;

		public void updataIsEditStatus(boolean isEditing) {
			this.isEditing = isEditing;
		}

		@Override
		public int getCount() {
			return downInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return downInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CompletedVideoActivity.this,
						R.layout.item_train_complete_video_listview, null);
				holder.cb_com_video = (CheckBox) convertView
						.findViewById(R.id.cb_com_video);
				holder.com_item_title = (TextView) convertView
						.findViewById(R.id.com_item_title);
				holder.com_item_size = (TextView) convertView
						.findViewById(R.id.com_item_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DownLoadInfo mInfo = downInfos.get(position);
			if (isEditing) {
				holder.cb_com_video.setVisibility(View.VISIBLE);
				// On a recycled row, the checkbox state and a new listener are rebound from the
				// current item, so a reused view never keeps another row's selection.
				holder.cb_com_video.setChecked(mInfo.isChecked());
				holder.cb_com_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Writes straight to the model; the CheckBox already shows its own new
						// state, so no list refresh is needed.
						mInfo.setChecked(!mInfo.isChecked());
					}
				});
			} else {
				holder.cb_com_video.setVisibility(View.INVISIBLE);
			}

			String videoName = mInfo.getVideoName();
			if (videoName != null) {
				// Hides the extension after the last dot: "lesson.mp4" shows as "lesson" and
				// "a.b.mp4" as "a.b", while a name with no dot is shown whole.
				int index = videoName.lastIndexOf(".");
				if (index != -1) {
				videoName = videoName.substring(0,index);
			}
			  }
			holder.com_item_title.setText(videoName);

			holder.com_item_size.setText(FileUtils.formatFileSize(mInfo
					.getTotalSize()));
			return convertView;
		}

	}

	class ViewHolder {
		private CheckBox cb_com_video;
		private TextView com_item_title;
		private TextView com_item_size;
	}
}
