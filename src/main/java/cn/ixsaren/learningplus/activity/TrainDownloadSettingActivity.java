/*
 * Settings screen for cached training media: it shows where downloads are saved and whether videos
 * may be played or downloaded over mobile data. initView finds the views, initData fills the
 * storage label and the switch from shared preferences, and setListener routes clicks and switch
 * events back to this activity. The mobile-data flag is stored under the key
 * rule_enableMobilePlay, and the storage label is recomputed on every resume.
 */
package cn.ixsaren.learningplus.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;
import cn.ixsaren.learningplus.view.SlipSwitch;

public class TrainDownloadSettingActivity extends BaseActivity implements SlipSwitch.OnSwitchListener {
	private SlipSwitch playSlip;
	private RelativeLayout rl_mobile_play;
	private RelativeLayout rl_download_dir;
	private TextView tv_save_dir;
	private View backLayout;
	private Spinner sp_down_number;
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_download_setting);
	}

	@Override
	protected void onResume() {

		// Recomputed on each resume so that a directory chosen in DownloadDirManagerActivity shows
		// up when the user comes back.
		showSaveDir();
		super.onResume();
	}

	@Override
	protected void initView() {
		setMyTitleBar("缓存设置", SysProperty.TitleBarType.NormalTitleBar);
		playSlip = (SlipSwitch) findViewById(R.id.switch_push_setting_mobile_play);
		// The switch itself is disabled. In this screen its state is changed from the row click
		// handler in onClick.
		playSlip.setEnabled(false);
		rl_mobile_play = (RelativeLayout) findViewById(R.id.rl_mobile_play);
		rl_download_dir = (RelativeLayout) findViewById(R.id.rl_download_dir);
		tv_save_dir = (TextView) findViewById(R.id.tv_save_dir);

		backLayout = findViewById(R.id.back);
		setImmergeState();

	}

	@Override
	protected void initData() {
		showSaveDir();
		initRule();
	}
	/**
	 * Picks the label from the stored directory. With no SD card it is always phone storage. With
	 * an SD card, an empty stored value or one equal to the default SD save directory gives the SD
	 * card label, and any other value gives phone storage.
	 */
	private void showSaveDir(){
		String defaultDir = SharedPrefUtils.readStringFromSP(this, "train_download_dir");
		if (CommonUtil.isSDcardExist()) {
			String saveDir = StorageUtils.getDefaultSaveDir(this,true);
			if (TextUtils.isEmpty(defaultDir)) {
				tv_save_dir.setText("SD卡");
			}else{
				if(saveDir.equals(defaultDir)){
					tv_save_dir.setText("SD卡");
				}else{
					tv_save_dir.setText("手机存储");
				}
			}
		}else{
			tv_save_dir.setText("手机存储");
		}
		
	}
	private void initRule() {
		// Defaults to off when nothing has been stored yet.
		playSlip.updateSwitchState(SharedPrefUtils.readBooleanFromSP(this, "rule_enableMobilePlay", false));
	}

	@Override
	protected void setListener() {
		playSlip.setOnSwitchListener(this);
		backLayout.setOnClickListener(this);
		rl_mobile_play.setOnClickListener(this);
		rl_download_dir.setOnClickListener(this);
	}

	@Override
	public void onSwitched(View v, boolean isSwitchOn) {
		// Maps the switch's view id to a preference key. Any unmatched id leaves the key null and
		// nothing is written.
		String sharedKey = null;
		switch (v.getId()) {
		case R.id.switch_push_setting_mobile_play:
			sharedKey = "rule_enableMobilePlay";
			break;

		default:
			break;
		}
		if (sharedKey != null) {
			SharedPrefUtils.writeBooleanToSP(this, sharedKey, isSwitchOn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_download_dir:
			intoActivity(DownloadDirManagerActivity.class);
			break;
		case R.id.rl_mobile_play:
			// Turning off happens at once. Turning on first shows a warning about mobile data use.
			if(playSlip.isSwitchOn()){
				playSlip.updateSwitchState(false);
			}else{
				DialogUtils.showMaterialDialog(this, "网络提醒", "使用移动网络观看或下载视频会消耗较多流量。确定要开启吗？", "开启", "取消", new MaterialDialog.OnClickListener() {
					@Override
					public void onClick(MaterialDialog dialog, View v) {
						dialog.dismiss();
						// Only the dialog's confirm button turns the switch on and stores true.
						playSlip.updateSwitchState(true);
						SharedPrefUtils.writeBooleanToSP(TrainDownloadSettingActivity.this, "rule_enableMobilePlay", true);
						
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
