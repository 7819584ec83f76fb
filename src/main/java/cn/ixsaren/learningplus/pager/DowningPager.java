/*
 * Lists the download tasks that are still in progress, using an adapter handed in from outside. It
 * lets the user pause or resume one task or all of them, and in edit mode select tasks and delete
 * them. Use the two-argument constructor, which stores the adapter, makes sure DownLoadService is
 * running and gets the DownLoadManager singleton; initView and then initData follow. Downloads
 * start directly on Wi-Fi. On mobile data they start only if the "rule_enableMobilePlay"
 * preference is true or the user confirms a dialog; otherwise a toast explains the network state.
 * When a batch delete empties the list, the IsAllDelete callback registered by setAllDelete is
 * told.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty.DownLoadState;
import cn.ixsaren.learningplus.adapter.DownloadListAdapterNew2;
import cn.ixsaren.learningplus.base.BasePager;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.download.DownLoadService;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainNetUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class DowningPager extends BasePager implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ListView listView;

	private LinearLayout ll_not_edit, ll_is_edit, ll_has_cacheing;

	private FrameLayout ff_no_cacheing;

	private Button bt_all_pause, bt_all_start, bt_all_check, bt_check_delete,
			bt_all_download, bt_add_download;

	private DownLoadManager mDownLoadManager;

	/**
	 * Tracks the select-all toggle. Each press of bt_all_check sets every task's checked flag to
	 * the opposite of this value, flips it, and updates the button text to match.
	 */
	private boolean isAllChecked = false;

	private boolean isEditing = false;

	/**
	 * Snapshot of downdatas that the delete loop iterates, so tasks can be removed from downdatas
	 * while the loop runs.
	 */
	private ArrayList<DownLoadInfo> infosCopy;

	/**
	 * The list returned by the adapter's getData, read again on each initData and used by the
	 * select-all and delete actions.
	 */
	private List<DownLoadInfo> downdatas;

	private DownloadListAdapterNew2 mDownloadListAdapter;

	private CacheCourseDao cacheCourseDao;

	// 接口回调
	private IsAllDelete mIsAllDelete;

	public DowningPager(Activity mActivity) {
		super(mActivity);
	}

	public DowningPager(Activity mActivity,
			DownloadListAdapterNew2 mDownloadListAdapter) {
		this(mActivity);
		this.mDownloadListAdapter = mDownloadListAdapter;
		cacheCourseDao = new CacheCourseDao(mActivity);

		infosCopy = new ArrayList<DownLoadInfo>();

		// 判断下载服务是否被杀死，如果被杀死，则需要重新启动
		boolean isServiceRun = CommonUtil
				.isServiceRunning(
						mActivity,
						"cn.ixsaren.learningplus.download.DownLoadService");
		// The service is looked up by its class name string and started only when it is not
		// already running.
		if (!isServiceRun) {
			Intent intent = new Intent(mActivity, DownLoadService.class);
			mActivity.startService(intent);
		}

		mDownLoadManager = DownLoadManager.getInstance();
	}

	@Override
	public View initView() {
		View view = View
				.inflate(mActivity, R.layout.pager_train_video_downing, null);

		listView = (ListView) view.findViewById(R.id.video_downing_listview);

		ll_not_edit = (LinearLayout) view.findViewById(R.id.ll_not_edit);
		ll_is_edit = (LinearLayout) view.findViewById(R.id.ll_is_edit);

		ll_has_cacheing = (LinearLayout) view
				.findViewById(R.id.ll_has_cacheing);
		ff_no_cacheing = (FrameLayout) view.findViewById(R.id.ff_no_cacheing);

		bt_all_pause = (Button) view.findViewById(R.id.bt_all_pause);
		bt_all_start = (Button) view.findViewById(R.id.bt_all_start);
		bt_all_check = (Button) view.findViewById(R.id.bt_all_check);
		bt_all_download = (Button) view.findViewById(R.id.bt_all_download);
		bt_add_download = (Button) view.findViewById(R.id.bt_add_download);
		bt_check_delete = (Button) view.findViewById(R.id.bt_check_delete);

		bt_all_pause.setOnClickListener(this);
		bt_all_start.setOnClickListener(this);
		bt_all_check.setOnClickListener(this);
		bt_check_delete.setOnClickListener(this);
		bt_all_download.setOnClickListener(this);
		bt_add_download.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void initData() {
		downdatas = mDownloadListAdapter.getData();
		// An empty list shows the no-cache layout. Otherwise the adapter is attached to the
		// ListView only the first time, with isLoading recording that, and later calls just
		// refresh it.
		if (downdatas.size() == 0) {
			upDataUI(true);
		} else {
			upDataUI(false);
			if (!isLoading) {
				listView.setAdapter(mDownloadListAdapter);
				isLoading = true;
			} else {
				mDownloadListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final DownLoadInfo myInfo = mDownloadListAdapter.getItem(position);
		if (myInfo != null) {
			if (isEditing) {
				// In edit mode a tap only toggles the row's checked flag and never changes the
				// download state.
				myInfo.setChecked(myInfo.isChecked() ? false : true);
				mDownloadListAdapter.notifyDataSetChanged();
			} else {
				// 获取状态（开始下载、停止下载）
				int state = myInfo.getDownloadState();
				// Running or starting tasks are stopped. Stopped tasks are started under the
				// network rules. Errored tasks are restarted with no network check, and any other
				// state is left as it is.
				switch (state) {
				case DownLoadState.DownLoad_START:
				case DownLoadState.DownLoad_PROGESS:
					// 暂停下载
					mDownLoadManager.stopTask(myInfo.getHourId());
					mDownloadListAdapter.notifyDataSetChanged();
					break;
				case DownLoadState.DownLoad_STOP:
					// 开始下载
					if (TrainNetUtils.isWifiConnected(mActivity)) {
						mDownLoadManager.startTask(myInfo.getHourId());
						mDownloadListAdapter.notifyDataSetChanged();
					} else if (TrainNetUtils.isMobileConnected(mActivity)) {
						boolean enableMobilePlay = SharedPrefUtils
								.readBooleanFromSP(mActivity,
										"rule_enableMobilePlay",
										false);
						if (enableMobilePlay) {
							mDownLoadManager.startTask(myInfo.getHourId());
							mDownloadListAdapter.notifyDataSetChanged();
						} else {
							DialogUtils
									.showMaterialDialog(
											mActivity,
											"当前为移动网络，下载视频会消耗较多流量。确定要下载吗？",
											new MaterialDialog.OnClickListener() {
												@Override
												public void onClick(
														MaterialDialog dialog,
														View view) {
													// The task starts only when the user confirms.
													// Dismissing the dialog in any other way leaves it
													// stopped.
													dialog.dismiss();
													mDownLoadManager
															.startTask(myInfo
																	.getHourId());
													mDownloadListAdapter
															.notifyDataSetChanged();
												}
											});
						}
					} else if (TrainNetUtils.isMobileOpen(mActivity, null)) {
						ToastUtils.showToast(mActivity, "移动网络正在启用，请稍后");
					} else {
						ToastUtils.showToast(mActivity, "网络无效，请检查您的网络配置");
					}
					break;
				case DownLoadState.DownLoad_ERROR:
					mDownLoadManager.startTask(myInfo.getHourId());
					mDownloadListAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Refreshes the rows after every non-edit tap, including states the switch
				// ignores.
				mDownloadListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_all_pause:// 全部暂停（将所有的任务都暂停）
			mDownLoadManager.stopAllTask();
			mDownloadListAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_all_start:// 全部开始
			if (TrainNetUtils.isWifiConnected(mActivity)) {
				// Starts all unfinished tasks under the same network rules that onItemClick
				// applies to a single task.
				mDownLoadManager.startAllUncompleteTask();
				mDownloadListAdapter.notifyDataSetChanged();
			} else if (TrainNetUtils.isMobileConnected(mActivity)) {
				boolean enableMobilePlay = SharedPrefUtils.readBooleanFromSP(
						mActivity, "rule_enableMobilePlay",
						false);
				if (enableMobilePlay) {
					mDownLoadManager.startAllUncompleteTask();
					mDownloadListAdapter.notifyDataSetChanged();
				} else {
					DialogUtils.showMaterialDialog(mActivity,
							"当前为移动网络，下载视频会消耗较多流量。确定要下载吗？",
							new MaterialDialog.OnClickListener() {
								@Override
								public void onClick(MaterialDialog dialog,
										View view) {
									dialog.dismiss();
									mDownLoadManager
											.startAllUncompleteTask();
									mDownloadListAdapter
											.notifyDataSetChanged();
								}
							});
				}
			} else if (TrainNetUtils.isMobileOpen(mActivity, null)) {
				ToastUtils.showToast(mActivity, "移动网络正在启用，请稍后");
			} else {
				ToastUtils.showToast(mActivity, "网络无效，请检查您的网络配置");
			}
			break;
		// 全部选中
		case R.id.bt_all_check:

			// Both branches assign !isAllChecked. With the flag false the first press checks every
			// task and shows the cancel label; the second press unchecks them all and restores the
			// select-all label.
			if (!isAllChecked) {
				for (DownLoadInfo info : downdatas) {
					info.setChecked(isAllChecked ? false : true);
				}
				isAllChecked = true;
				bt_all_check.setText("取消全选");
			} else {
				for (DownLoadInfo info : downdatas) {
					info.setChecked(isAllChecked ? false : true);
				}
				isAllChecked = false;
				bt_all_check.setText("全选");
			}

			mDownloadListAdapter.notifyDataSetChanged();
			break;
		// 批量删除
		case R.id.bt_check_delete:
			// 判断是否选中
			int count = 0;
			// The loop stops at the first checked task, so count is only ever 0 or 1 and acts as
			// an any-selected flag.
			for (DownLoadInfo info : downdatas) {
				if (info.isChecked()) {
					count++;
					break;
				}
			}
			if (count == 0) {// 无选中时，提示用户
				DialogUtils.showMaterialDialog(mActivity, "您还没有选择要删除的缓存任务");
			} else {
				DialogUtils.showMaterialDialog(mActivity,
						"确认删除所选缓存任务?", new MaterialDialog.OnClickListener() {
							@Override
							public void onClick(MaterialDialog dialog, View view) {
								dialog.dismiss();
								// 删除
								infosCopy.clear();
								// Copies downdatas before the loop because removing from the list
								// being iterated would break the iteration.
								infosCopy.addAll(downdatas);
								for (DownLoadInfo mInfo : infosCopy) {
									if (mInfo.isChecked()) {
										// Each checked task is removed from the download manager
										// first and then from the displayed list.
										mDownLoadManager.deleteTask(mInfo
												.getHourId());
										downdatas.remove(mInfo);
									}
								}
								// Fires the callback only when this delete left no tasks, so
								// setAllDelete must have been called before a delete can empty the
								// list.
								if (downdatas.size() == 0) {
									mIsAllDelete.deleteAll();
								}
								mDownloadListAdapter.notifyDataSetChanged();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches between the normal and edit button bars. isEditing also decides whether a row tap
	 * toggles selection or changes the download state.
	 */
	public void updataIsEditStatus(boolean isEditing) {
		this.isEditing = isEditing;
		if (isEditing) {
			ll_not_edit.setVisibility(View.GONE);
			ll_is_edit.setVisibility(View.VISIBLE);
		} else {
			ll_not_edit.setVisibility(View.VISIBLE);
			ll_is_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * 接口回调
	 */

	public void setAllDelete(IsAllDelete mIsAllDelete) {
		this.mIsAllDelete = mIsAllDelete;
	}

	/**
	 * 设置接口
	 */
	public interface IsAllDelete {

		/**
		 * Called after a batch delete removes the last remaining task.
		 */
		void deleteAll();
	}

	public void upDataUI(boolean isEmpty) {
		// The two layouts swap: the hidden one becomes INVISIBLE rather than GONE, so it keeps its
		// space in the layout.
		if (!isEmpty) {
			ff_no_cacheing.setVisibility(View.INVISIBLE);
			ll_has_cacheing.setVisibility(View.VISIBLE);
		} else {
			ll_has_cacheing.setVisibility(View.INVISIBLE);
			ff_no_cacheing.setVisibility(View.VISIBLE);
		}
	}

}
