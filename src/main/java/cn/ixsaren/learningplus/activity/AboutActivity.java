/*
 * Shows the app's current version and lets the user ask the server whether a newer one exists. The
 * BaseActivity hooks build the title bar, look up the views, fill both version labels from
 * CommonUtil.getAppVersionName and wire the two clickable views to onClick. Tapping the
 * check-update row posts the installed version to the checkUpdate action through
 * getDataFromServer, with this activity as the DataCallback. The reply comes back in processData,
 * which either opens the update dialog or shows an up-to-date toast.
 */
package cn.ixsaren.learningplus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.CkUpdateResult;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.DelayTask;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements BaseActivity.DataCallback<CkUpdateResult> {

    private RelativeLayout checkUpdateBtn;
    private View backLayout;

    private Toast infoToast;
    private TextView vVersion;
    private ImageView newVersionImg;
    private TextView itemVersion;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        setMyTitleBar("关于", SysProperty.TitleBarType.NormalTitleBar);
        setImmergeState();
        checkUpdateBtn = (RelativeLayout) findViewById(R.id.btn_check_update);
        backLayout = findViewById(R.id.back);
        vVersion = (TextView) findViewById(R.id.tv_setting_v_version);
        itemVersion = (TextView) findViewById(R.id.tv_item_version);
        newVersionImg = (ImageView) findViewById(R.id.img_new_version);
    }

    @Override
    protected void initData() {
        SharedPrefUtils.readStringFromSP(this, "server_app_version");
        // Both labels show the same version name, with different prefixes for the header and the
        // list row.
        vVersion.setText("当前版本号：" + CommonUtil.getAppVersionName(this));
        itemVersion.setText("当前版本" + CommonUtil.getAppVersionName(this));
    }

    @Override
    protected void setListener() {
        checkUpdateBtn.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_check_update:
                RequestVo reqVo = new RequestVo();
                reqVo.context = this;
                // The response is parsed into the CkUpdateResult set as jsonToBean, and the
                // installed version name is sent as appVersion for the server to compare.
                reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/checkUpdate.action");
                reqVo.jsonToBean = new CkUpdateResult();
                reqVo.putRequestData("appVersion", CommonUtil.getAppVersionName(this));
                getDataFromServer(reqVo, this, true, "");
                break;
        }
    }

    @Override
    public boolean processData(CkUpdateResult result) {
        // Only successful requests are handled; for any other state nothing is shown and true is
        // still returned.
        if (result.requestState == SysProperty.RequestState.Success) {
            if (infoToast != null) {
                infoToast.cancel();
            }
            // An update is offered only when the status is the string "1" and a data object is
            // present; any other status, or "1" with no data object, falls through to the
            // up-to-date message.
            if (result.getStatusData() != null && "1".equals(result.getStatusData()) && result.getDataObject() != null) {
                DialogUtils.showUpdateCustmerDialog(AboutActivity.this, result);
            } else {
                // 未检查到新版本 提示为最新版本
                new DelayTask() {
                    @Override
                    protected void runOnUiThread() {
                        ToastUtils.showToast(AboutActivity.this, "当前为最新版本");
                    }
                }.execute(200L);
            }
        }
        return true;
    }
}
