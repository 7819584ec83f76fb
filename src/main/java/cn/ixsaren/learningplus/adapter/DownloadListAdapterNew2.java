/*
 * Lists download tasks and keeps them up to date. setData keeps the given list and registers the
 * same TaskListener with DownLoadManager for each hourId. The listener's callbacks copy size and
 * state into the row with the same hourId. Rows redraw after each update only while isOnResume is
 * true, and setOnResume(true) redraws once to catch up. A finished task is removed from the list
 * and its course totals are broadcast.
 */
package cn.ixsaren.learningplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadListener;
import cn.ixsaren.learningplus.download.DownLoadManager;

import java.util.List;

/**
 * 正在缓存的任务：名称、进度、状态（0等待 1已暂停 2下载中 3下载失败），编辑时每行有选择框。
 * 每个任务的进度经 DownLoadManager 的单任务监听实时更新；下载完成的任务移出列表并广播
 * "TrianVideo.onCompleted"，由缓存界面更新已完成的课程。
 */
public class DownloadListAdapterNew2 extends BaseListViewAdapter<DownLoadInfo> {
	/**
	 * Indexed by download state: 0 to 3 as listed in the class comment.
	 */
	private static final String[] STATES = { "等待", "已暂停", "下载中", "下载失败" };
	private Context context;
	private DownLoadManager downLoadManager;
	private boolean isOnResume = true;
	private boolean isEdit;
	/**
	 * One listener serves every task; it looks each one up by hourId.
	 */
	private DownLoadListener listener = new TaskListener();

	public DownloadListAdapterNew2(Context context, DownLoadManager downLoadManager) {
		this.context = context;
		this.downLoadManager = downLoadManager;
	}

	/** The list is kept as given (not copied): DowningPager removes from it directly. */
	public void setData(List<DownLoadInfo> datas) {
		this.datas = datas;
		for (DownLoadInfo info : datas) {
			downLoadManager.setSingleTaskListener(info.getHourId(), listener);
		}
		notifyDataSetChanged();
	}

	public List<DownLoadInfo> getData() {
		return datas;
	}

	/** Progress redraws the rows only while the screen is in front. */
	public void setOnResume(boolean isOnResume) {
		this.isOnResume = isOnResume;
		if (isOnResume) {
			notifyDataSetChanged();
		}
	}

	public void updataIsEditStatus(boolean isEdit) {
		// Takes effect on the next redraw; the caller must refresh the list.
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_download_task, null);
		}
		DownLoadInfo info = datas.get(position);
		CheckBox cb_download = BaseViewHolder.get(convertView, R.id.cb_download);
		cb_download.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		cb_download.setChecked(info.isChecked());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_download_name)).setText(info.getVideoName());
		// Multiplying before dividing keeps the percentage exact in long arithmetic: 30 of 120
		// bytes gives 3000 / 120 = 25. A total of 0 shows 0 rather than dividing by zero.
		int progress = info.getTotalSize() > 0 ? (int) (info.getDownloadSize() * 100 / info.getTotalSize()) : 0;
		((ProgressBar) BaseViewHolder.get(convertView, R.id.pb_download)).setProgress(progress);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_download_percent)).setText(progress + "%");
		int state = info.getDownloadState();
		((TextView) BaseViewHolder.get(convertView, R.id.tv_download_state))
				.setText(state >= 0 && state < STATES.length ? STATES[state] : "");
		return convertView;
	}

	/**
	 * Returns the first row with the given hourId, or null.
	 */
	private DownLoadInfo find(String hourId) {
		for (DownLoadInfo info : datas) {
			if (info.getHourId().equals(hourId)) {
				return info;
			}
		}
		return null;
	}

	private void update(DownLoadInfo task) {
		DownLoadInfo info = find(task.getHourId());
		// Callbacks for tasks that are no longer in the list are ignored.
		if (info != null) {
			info.setTotalSize(task.getTotalSize());
			info.setDownloadSize(task.getDownloadSize());
			info.setDownloadState(task.getDownloadState());
			// While the screen is in the background, the row data is still updated and only the
			// redraw is skipped.
			if (isOnResume) {
				notifyDataSetChanged();
			}
		}
	}

	private class TaskListener implements DownLoadListener {
		@Override
		public void onStart(DownLoadInfo info) {
			update(info);
		}

		@Override
		public void onStop(DownLoadInfo info, boolean isSupportBreakpoint) {
			update(info);
		}

		@Override
		public void onProgress(DownLoadInfo info, boolean isSupportBreakpoint) {
			update(info);
		}

		@Override
		public void onError(DownLoadInfo info) {
			update(info);
		}

		/** leftCount is the number of tasks before this one leaves the list, so 1 means none are left. */
		@Override
		public void onSuccess(DownLoadInfo task) {
			DownLoadInfo info = find(task.getHourId());
			if (info == null) {
				return;
			}
			int leftCount = datas.size();
			datas.remove(info);
			notifyDataSetChanged();
			Intent intent = new Intent("TrianVideo.onCompleted");
			intent.putExtra("typeId", task.getTypeId());
			intent.putExtra("courseName", task.getCourseName());
			intent.putExtra("totalSize", task.getTotalSize());
			intent.putExtra("leftCount", leftCount);
			intent.putExtra("course_picUrl", task.getCoursePic());
			// videosNum counts the completed cache rows for this typeId and the current user, read
			// after this task's success.
			intent.putExtra("videosNum", new CacheCourseDao(context)
					.getCompletedInfosByTypeId(task.getTypeId(), MyApplication.context.getCurrentUserId()).size());
			context.sendBroadcast(intent);
		}
	}
}
