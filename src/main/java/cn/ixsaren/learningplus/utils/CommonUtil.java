/*
 * Static helpers that read facts about the device and the app from system services, settings and
 * the package manager, and hand an APK to the package installer. The only state is the build
 * status field, which other code reads.
 */
package cn.ixsaren.learningplus.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import cn.ixsaren.learningplus.SysProperty;

import java.io.File;

/**
 * 常用工具
 */
public class CommonUtil {

    /** SysProperty.AppStatus of this build */
    public static String mAppStatus = SysProperty.AppStatus.Release;

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services are checked, and className must be the fully
        // qualified name that getClassName returns.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(200)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogerUtil.e("CommonUtil", e.getMessage());
            return "";
        }
    }

    public static String getDeviceCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so callers always get at least an empty string.
        return id == null ? "" : id;
    }

    public static String getOSVersionSDK() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static void installFile(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start an activity when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isSDcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
