/*
 * Lets the user pick the storage volume that downloads are saved to, kept as a path under the
 * SharedPreferences key "train_download_dir". initData inflates one row per storage volume,
 * creates each volume's save directory if it is missing, shows its total and free space, and
 * checks the row whose path matches the stored choice. Each row's checkbox and layout are kept in
 * two lists at the same index, so a tap can check one row and clear the rest. When external
 * storage is not mounted, a single fixed phone-storage row is shown and the preference is not
 * written.
 */
package cn.ixsaren.learningplus.activity;

import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.StorageInfo;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.MemoryUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 更改下载保存位置
 */
public class DownloadDirManagerActivity extends BaseActivity {
	protected static final String TAG = "DownloadDirManagerActivity";
	private LinearLayout ll_storage_info;

	/**
	 * These are parallel lists: index i in both belongs to the same row, in the order the volumes
	 * were listed.
	 */
	private List<CheckBox> mCheckBoxs;
	private List<LinearLayout> mLinearLayouts;

	private View back;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_download_dir_change);
	}

	@Override
	protected void initView() {
		setMyTitleBar("下载位置管理", SysProperty.TitleBarType.NormalTitleBar);
		ll_storage_info = (LinearLayout) findViewById(R.id.ll_storage_info);
		back = findViewById(R.id.back);
		mCheckBoxs = new ArrayList<CheckBox>();
		mLinearLayouts = new ArrayList<LinearLayout>();
		setImmergeState();
	}

	@Override
	protected void initData() {
		String saveDir;
		String dir = SharedPrefUtils.readStringFromSP(this,
				"train_download_dir");
		LogerUtil.i(TAG, "defaultDir=" + dir);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 展示完整sd卡信息
			List<StorageInfo> listAvaliableStorage = StorageUtils
					.listAvaliableStorage(this); // 返回可用的内存和外存
			int count = 0;
			for (int i = 0; i < listAvaliableStorage.size(); i++) {
				StorageInfo storageInfo = listAvaliableStorage.get(i);
				View view = View.inflate(this,
						R.layout.layout_train_download_storageinfo, null);
				final LinearLayout rl_mobile_download = (LinearLayout) view
						.findViewById(R.id.rl_mobile_download);

				TextView tv_disk = (TextView) view.findViewById(R.id.tv_disk);
				if (storageInfo.isRemoveable) {

					// A removable volume saves under <volume>/Android/data/<package>/preload/; a
					// non-removable one uses StorageUtils.getDefaultSaveDir with false.
					saveDir = storageInfo.path + "/Android/data/"
							+ getPackageName() + "/preload/";

					count++;
					// With exactly two volumes, the removable one is labelled "SD卡:"; with more,
					// removable volumes are numbered in order, so the second is "SD卡2:".
					if (listAvaliableStorage.size() == 2) {
						tv_disk.setText("SD卡:");
					}
					if (listAvaliableStorage.size() > 2) {
						tv_disk.setText("SD卡" + count + ":");
					}
				} else {
					saveDir = StorageUtils.getDefaultSaveDir(this, false);
					tv_disk.setText("手机存储:");

				}
				// The directory is created if missing before its total and available sizes are
				// read for the status text.
				File file = new File(saveDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				TextView tv_disk_status = (TextView) view
						.findViewById(R.id.tv_disk_status);
				tv_disk_status.setText("总共"
						+ MemoryUtils.readALLStorage(saveDir) + ",  " + "可用"
						+ MemoryUtils.readAvailableStorage(saveDir));

				final CheckBox cb_disk = (CheckBox) view
						.findViewById(R.id.cb_disk);

				

				// A single volume is always selected and its path saved, replacing any stored
				// value.
				if (listAvaliableStorage.size() == 1) {
					cb_disk.setChecked(true);
					rl_mobile_download
							.setBackgroundResource(R.drawable.download_info_bg);
					SharedPrefUtils.writeStringToSP(this,
							"train_download_dir", saveDir);
				}

				else {
					// With no stored choice, the row equal to StorageUtils.getDefaultSaveDir(this,
					// true) is selected and saved; otherwise the row matching the stored path is
					// checked and saved again. If the stored path matches no row, no row is
					// checked.
					if (TextUtils.isEmpty(dir)) {

						String defaultSaveDir = StorageUtils.getDefaultSaveDir(
								this, true);
						if (defaultSaveDir.equals(saveDir)) {

							cb_disk.setChecked(true);
							rl_mobile_download
									.setBackgroundResource(R.drawable.download_info_bg);
							SharedPrefUtils
									.writeStringToSP(
											this,
											"train_download_dir",
											saveDir);
						} else {
							cb_disk.setChecked(false);
							rl_mobile_download
									.setBackgroundColor(Color.WHITE);
						}

					} else if (dir.equals(saveDir)) {
						cb_disk.setChecked(true);
						rl_mobile_download
								.setBackgroundResource(R.drawable.download_info_bg);
						SharedPrefUtils.writeStringToSP(this,
								"train_download_dir",
								saveDir);
					} else {
						cb_disk.setChecked(false);
						rl_mobile_download.setBackgroundColor(Color.WHITE);
					}
				}

				LogerUtil.i(TAG, "saveDir=" + saveDir);
				mCheckBoxs.add(cb_disk);
				mLinearLayouts.add(rl_mobile_download);

				final String dirPath = saveDir;
				rl_mobile_download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping the already selected row does nothing. Tapping another row saves
						// its path, then indexOf finds the tapped layout, and only that index is
						// checked and highlighted.
						if (!cb_disk.isChecked()) {
							SharedPrefUtils
									.writeStringToSP(
											DownloadDirManagerActivity.this,
											"train_download_dir",
											dirPath);
							LogerUtil.i(TAG, dirPath);
							for (int i = 0; i < mCheckBoxs.size(); i++) {
								int indexOf = mLinearLayouts
										.indexOf(rl_mobile_download);
								CheckBox checkbox = mCheckBoxs.get(i);
								if (indexOf==i) {
									checkbox.setChecked(true);
									mLinearLayouts.get(i).setBackgroundResource(R.drawable.download_info_bg);
								} else {
									checkbox.setChecked(false);
									mLinearLayouts.get(i)
											.setBackgroundColor(Color.WHITE);
								}

							}
						}

					}
				});

				ll_storage_info.addView(view);
			}

		} else {

			// Without mounted external storage, the phone row is checked by default, gets no click
			// handling, and the stored preference is left as it was.
			String phoneSaveDir = StorageUtils
					.getDefaultSaveDir(this, false);
			File file = new File(phoneSaveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			View view = View.inflate(this,
					R.layout.layout_train_download_storageinfo, null);

			LinearLayout rl_mobile_download = (LinearLayout) view
					.findViewById(R.id.rl_mobile_download);
			TextView tv_disk = (TextView) view.findViewById(R.id.tv_disk);
			tv_disk.setText("手机存储:");

			TextView tv_disk_status = (TextView) view
					.findViewById(R.id.tv_disk_status);
			tv_disk_status.setText("总共"
					+ MemoryUtils.readALLStorage(phoneSaveDir) + "," + "可用"
					+ MemoryUtils.readAvailableStorage(phoneSaveDir));

			CheckBox cb_disk = (CheckBox) view.findViewById(R.id.cb_disk);
			cb_disk.setChecked(true);
			rl_mobile_download
					.setBackgroundResource(R.drawable.download_info_bg);

			LogerUtil.i(TAG, phoneSaveDir);
			ll_storage_info.addView(view);

		}

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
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

}
