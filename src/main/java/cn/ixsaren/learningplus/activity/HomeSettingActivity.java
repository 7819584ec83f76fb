/*
 * Builds the settings screen. It shows the user's profile summary fetched from the server, the
 * local cache size and the app version name. Each row's click is routed through onClick to another
 * screen or action. Clearing the cache and logging out each ask for confirmation in a
 * MaterialDialog. Checking for an update shows an indeterminate "checking" dialog and compares the
 * server's version number with the installed one. That dialog is closed when the response arrives.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainUserInfo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.TrainUpdataResult;
import cn.ixsaren.learningplus.bean.result.TrainUserInfoResult;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DataCleanManager;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.ExitUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StringUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.TrainFileUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;

import com.loopj.android.image.SmartImageView;

/**
 * 系统设置界面
 */
public class HomeSettingActivity extends BaseActivity {
    private static final String TAG = "HomeSettingActivity";
    private View back;// 后退键
    /**
     * Each statistic has a label view and a number view; only the number views are filled in
     * setUserInfo.
     */
    private TextView learnTotalTimeView;// 学习总时长
    private TextView learnTotalTimeNumView;// 学习总时长
    private TextView learnCourseCountView;// 学过课程数
    private TextView learnCourseCountNumView;// 学过课程数

    private TextView appVesrionView;// 应用版本
    private TextView outTextView;// 退出帐号
    /**
     * Also read in onClick: the text "0K" there means nothing to clear.
     */
    private TextView tv_cache_size;
    private SmartImageView userPicView;
    private TextView userNameView;// 用户名
    private TextView userDeptNameView;// 所属部门
    private User mUser;
    private RelativeLayout rl_updata, rl_feedback, rl_about, rl_wifi, rl_phone_binding, rl_clear_cache;
    /**
     * Logout dialog, created on the first tap and reused afterwards.
     */
    private MaterialDialog materialDialog;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_setting);
        // The current user is read here, and its id is used by getTopUserInfo.
        mUser = getCurrentUser();// 获取当前用户
    }

    @Override
    protected void initView() {
        setMyTitleBar("设置", SysProperty.TitleBarType.NormalTitleBar);
        back = findViewById(R.id.back);
        outTextView = (TextView) findViewById(R.id.tv_login_out);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);

        userNameView = (TextView) findViewById(R.id.tv_user_name);
        learnCourseCountView = (TextView) findViewById(R.id.tv_course_count);
        learnTotalTimeView = (TextView) findViewById(R.id.tv_learn_total_time);

        learnCourseCountNumView = (TextView) findViewById(R.id.tv_course_count_num);
        learnTotalTimeNumView = (TextView) findViewById(R.id.tv_learn_total_time_num);

        userDeptNameView = (TextView) findViewById(R.id.tv_user_dpet);
        appVesrionView = (TextView) findViewById(R.id.tv_app_vesrion);
        userPicView = (SmartImageView) findViewById(R.id.ri_user_pic);
        rl_updata = (RelativeLayout) findViewById(R.id.rl_updata);// 版本更新
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);// 意见反馈
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);// 关于
        rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);// wifi管理
        rl_phone_binding = (RelativeLayout) findViewById(R.id.rl_phone_binding);// 手机绑定
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);// 清除缓存
        setImmergeState();
    }

    @Override
    protected void initData() {
        // If the size lookup throws, the error is printed and the label keeps its layout text.
        try {
            String totalCacheSize = DataCleanManager.getCacheSize(HomeSettingActivity.this);
            tv_cache_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getTopUserInfo();
        setAppVersion();
    }

    private void setAppVersion() {
        String appVersionName = CommonUtil.getAppVersionName(HomeSettingActivity.this);
        // Prefixes the version name with "v", so "1.2.0" is shown as "v1.2.0".
        appVesrionView.setText("v" + appVersionName);
    }

    private void getTopUserInfo() {
        RequestVo reqVo = new RequestVo();
        reqVo.context = HomeSettingActivity.this;
        reqVo.jsonToBean = new TrainUserInfoResult();
        // The request sends the user id as center.id and, as center.sc, the value
        // TrainFileUtils.getCheckMD5 computes from that id.
        reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/center.action");
        String userId = mUser.getUserId();
        reqVo.putRequestData("center.id", userId);
        reqVo.putRequestData("center.sc", TrainFileUtils.getCheckMD5("" + userId));
        getDataFromServer(reqVo, new DataCallback<TrainUserInfoResult>() {
            @Override
            public boolean processData(TrainUserInfoResult bean) {
                // Only a successful response fills the profile views; otherwise they keep their
                // layout defaults. The progress dialog is closed in both cases.
                if (bean.requestState == SysProperty.RequestState.Success) {
                    TrainUserInfo info = bean.getInfo();
                    setUserInfo(info);// 为用户的数据赋值，如头像，课程数量等
                }
                closeProgressDialog();
                return true;
            }
        }, false, "" + userId);
    }

    /**
     * Fills the name, department, photo, course count and learning time. The photo path is turned
     * into a full URL by TrainCommenUtils.getUrl.
     */
    protected void setUserInfo(TrainUserInfo info) {
        userNameView.setText(info.getUserName());// 用户名
        userDeptNameView.setText(info.getDepatName());// 用户部门
        userPicView.setImageUrl(TrainCommenUtils.getUrl(info.getPicUrl()));// 用户照片
        learnCourseCountNumView.setText(info.getCourseCount());// 课程总数
        learnTotalTimeNumView.setText(info.getCourseTimes());// 用户在线时长
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        outTextView.setOnClickListener(this);
        rl_updata.setOnClickListener(this);// 版本更新
        rl_feedback.setOnClickListener(this);// 意见反馈
        rl_about.setOnClickListener(this);// 关于
        rl_wifi.setOnClickListener(this);// wifi管理
        rl_phone_binding.setOnClickListener(this);// 手机绑定
        rl_clear_cache.setOnClickListener(this);// 清除缓存
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                myFinish(true);
                break;

            case R.id.rl_wifi:// wifi管理
                intoActivity(TrainDownloadSettingActivity.class);
                break;

            case R.id.rl_feedback:// 意见反馈
                intoActivity(FeedbackActivity.class);
                break;

            case R.id.rl_updata:// 版本更新
                myUpdate(HomeSettingActivity.this);// 版本更新
                break;

            case R.id.rl_clear_cache:// 清除缓存
                try {
                    // "0K" is the same text the clear action writes, so after a clear, or with no
                    // cache, a toast replaces the dialog. If reading the label throws, the dialog
                    // is shown anyway.
                    CharSequence totalCacheSize = tv_cache_size.getText();
                    LogerUtil.d(TAG, totalCacheSize.toString());
                    if (totalCacheSize.toString().equals("0K")) {
                        ToastUtils.showToast(getApplicationContext(), "暂无缓存");
                    } else {
                        showCleanCacheDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showCleanCacheDialog();
                }
                break;

            case R.id.rl_about:// 关于
                intoActivity(AboutActivity.class);
                break;

            case R.id.tv_login_out:// 退出登录
                showLoginOutDialog();
                break;

            default:
                break;
        }
    }

    private void showCleanCacheDialog() {
        DialogUtils.showMaterialDialog(HomeSettingActivity.this, "清理缓存会删除本应用缓存的图片和数据，请谨慎清理。",
                new MaterialDialog.OnClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog, View view) {
                        // After clearing, the label is set to "0K" without measuring again, which
                        // keeps it in step with the check in onClick.
                        ToastUtils.showToast(getApplicationContext(), "缓存已清理");
                        DataCleanManager.clearAllCache(HomeSettingActivity.this);
                        tv_cache_size.setText("0K");
                        dialog.dismiss();
                    }
                });
    }

    private void showLoginOutDialog() {
        // The logout dialog is built only on the first tap and kept in materialDialog; later taps
        // show it again.
        if (materialDialog == null) {
            // On confirm, the stored "train_home_fn_version" is reset to -1. Then HomeActivity is
            // finished through ExitUtil, the app context logs out, this screen finishes, and
            // LoginActivity starts with FLAG_ACTIVITY_CLEAR_TOP.
            materialDialog = DialogUtils.showMaterialDialog(this, "确认退出当前账号？", new MaterialDialog.OnClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, View view) {
                    ToastUtils.showToast(getApplicationContext(), "已安全退出");
                    SharedPrefUtils.writeIntToSP(HomeSettingActivity.this, "train_home_fn_version", -1);// 写入标志位
                    ExitUtil.getInstance().finishActivity(HomeActivity.class);
                    appContext.logout();
                    finish();

                    Bundle b = new Bundle();
                    b.putInt("action", SysProperty.PageRequestEnum.AccountOut);
                    intoActivity(LoginActivity.class, 0, null, Intent.FLAG_ACTIVITY_CLEAR_TOP, true);
                    dialog.dismiss();
                }
            });
        } else {
            // Later taps show the kept dialog again with its original listener.
            materialDialog.show();
        }

    }

    private void myUpdate(final Context mContext) {
        // The checking dialog is shown before the request and dismissed in every branch of the
        // callback.
        final MaterialDialog showCheckDialog = showCheckDialog();
        RequestVo reqVo = new RequestVo();
        reqVo.context = HomeSettingActivity.this;
        // Unlike the profile request, this address comes from getUrl rather than getLoginUrl. The
        // only parameter sent is systemType "android".
        reqVo.requestUrl = TrainCommenUtils.getUrl("/appws/user/getUpdate.action");
        reqVo.jsonToBean = new TrainUpdataResult();
        reqVo.putRequestData("systemType", "android");
        getDataFromServer(reqVo, new DataCallback<TrainUpdataResult>() {
            @Override
            public boolean processData(TrainUpdataResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    String appVersion = bean.getAppVersion();
                    String appUrl = bean.getAppUrl();
                    String appVersionName = CommonUtil.getAppVersionName(mContext);
                    // Both version strings are turned into ints by StringUtils.replaceDot, and -1
                    // from either one counts as an error. For example, results of 121 from the
                    // server and 120 locally open the update dialog. Equal results show
                    // "当前是最新的版本".
                    int sappVesrion = StringUtils.replaceDot(appVersion);
                    int cappVesrion = StringUtils.replaceDot(appVersionName);
                    LogerUtil.d(TAG, "appVersion=" + appVersion + ",appVersionName=" + appVersionName + ",sappVesrion="
                            + sappVesrion + ",cappVesrion=" + cappVesrion + ",appUrl=" + appUrl);
                    if (sappVesrion == -1 || cappVesrion == -1) {
                        ToastUtils.showToast(mContext, "app版本号错误 appVersion=" + appVersion);
                    } else {
                        if (sappVesrion > cappVesrion) {
                            DialogUtils.showUpdateCustmerDialog(mContext, bean);

                        } else {
                            DialogUtils.showMaterialDialog(mContext, "当前是最新的版本");
                        }
                    }
                } else {
                    // Any failed response shows a server-error toast.
                    ToastUtils.showToast(mContext, "服务端接口错误");
                }

                showCheckDialog.dismiss();
                closeProgressDialog();
                return true;
            }
        }, false, "");
    }

    /**
     * Builds a MaterialDialog around the download-progress layout, sets its text to "正在检查...", and
     * shows it before returning it. myUpdate dismisses it later.
     */
    public MaterialDialog showCheckDialog() {

        final MaterialDialog mMaterialDialog = new MaterialDialog(this);

        // 得到加载view
        View v = View.inflate(this, R.layout.layout_download_dialog, null);
        TextView tvProgress = (TextView) v.findViewById(R.id.tv_download_progress);
        ProgressBar downProgressBar = (ProgressBar) v.findViewById(R.id.train_download_progress_bar);
        tvProgress.setText("正在检查...");
        // The bar is indeterminate because the check reports no progress.
        downProgressBar.setIndeterminate(true);

        mMaterialDialog.setView(v).show();

        return mMaterialDialog;

    }
}
