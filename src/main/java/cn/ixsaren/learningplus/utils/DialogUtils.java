package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.bean.result.TrainUpdataResult;
import cn.ixsaren.learningplus.service.LoadResourceService;
import cn.ixsaren.learningplus.view.MaterialDialog;

public class DialogUtils {

    /** A notice with one "确定" button that closes it. */
    public static MaterialDialog showMaterialDialog(Context context, String msg) {
        return showMaterialDialog(context, "提示", msg, "确定", null, null);
    }

    /** Asks to confirm: "确定" calls ok, which closes the dialog itself; "取消" closes it. */
    public static MaterialDialog showMaterialDialog(Context context, String msg, MaterialDialog.OnClickListener ok) {
        return showMaterialDialog(context, "提示", msg, "确定", "取消", ok);
    }

    /** A null negative text hides that button. */
    public static MaterialDialog showMaterialDialog(Context context, String title, String msg, String positive,
            String negative, MaterialDialog.OnClickListener ok) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg).setPositiveButton(positive, ok).setNegativeButton(negative, null);
        dialog.show();
        return dialog;
    }

    /** Offers the newer version; accepting downloads it in LoadResourceService. Takes CkUpdateResult too. */
    public static void showUpdateCustmerDialog(final Context context, final TrainUpdataResult result) {
        showMaterialDialog(context, "版本更新", "发现新版本 " + result.getAppVersion() + "，是否现在更新？",
                "立即更新", "以后再说", new MaterialDialog.OnClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog, View v) {
                        dialog.dismiss();
                        MyApplication.isDownloadNow = true;
                        // NetUtil.downLoad writes this version into the downloaded APK's config.txt.
                        SharedPrefUtils.writeStringToSP(context, "server_app_version", result.getAppVersion());
                        Intent intent = new Intent(context, LoadResourceService.class);
                        intent.putExtra("update_info", result.getAppUrl());
                        context.startService(intent);
                    }
                });
    }
}
