/*
 * Runs two kinds of background download. The first is resource files keyed by url and modeCode,
 * tracked in tasks. The second is an app update package, shown in a custom progress notification
 * and handed to the installer when done. onCreate builds that notification once, and the callbacks
 * in updateVersion rewrite its text and progress bar, reposting it under update_id. isUpdating
 * makes the service ignore a second update request while one runs, and it stops finished resource
 * downloads from stopping the service mid-update.
 */
package cn.ixsaren.learningplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.ixsaren.learningplus.AppConstant;
import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.callback.HttpCallBack;
import cn.ixsaren.learningplus.utils.CommonUtil;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadResourceService extends Service {
    private static final String TAG = "LoadResourceService";
    /**
     * The urls of resource downloads still in flight. Duplicates are allowed, and each callback
     * removes one occurrence.
     */
    List<String> tasks = new ArrayList<String>();
    /**
     * Set to true by updateVersion and cleared by the update's success or error callback.
     */
    private boolean isUpdating;
    NotificationManager manager = null;
    Notification notification = null;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built with isSound false, so the notification gets FLAG_ONGOING_EVENT and stays while
        // the update downloads.
        notification = buildNotification(this, update_id, false);
        // The custom layout supplies content_view_text1 and content_view_progress, which the
        // update callbacks write to.
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.download_notify_layout);
        Intent intent = new Intent();
        // This PendingIntent wraps an empty intent, and the update's onSuccess replaces it with
        // the install intent.
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
    }

    /**
     * isSound chooses between adding DEFAULT_SOUND and adding FLAG_ONGOING_EVENT. Lights are
     * always set: green (0xff00ff00), 300 ms on and 1000 ms off.
     */
    public Notification buildNotification(Context context, int notificationId,
                                          boolean isSound) {
        NotificationCompat.Builder mBuirder = new NotificationCompat.Builder(
                context);

        mBuirder.setSmallIcon(R.drawable.ic_launcher);
        mBuirder.setContentTitle(getString(R.string.app_name));
        mBuirder.setWhen(System.currentTimeMillis());
        Notification n = mBuirder.build();
        if (isSound) {
            n.defaults |= Notification.DEFAULT_SOUND;
        }
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.ledARGB = 0xff00ff00;
        n.ledOnMS = 300;
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (!isSound) {
            n.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        return n;
    }

    /**
     * Field initializers run at construction, so update_id is already 110 when onCreate uses it
     * even though it is declared here. notify and cancel both use this id, so they act on the same
     * notification.
     */
    int update_id = 110;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String modeCode = intent.getStringExtra("modeCode");
            // A resource download needs both url and modeCode to be non-empty. Otherwise the
            // intent is checked for an update request.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(modeCode)) {
                startDownLoad(url, modeCode);
            } else if (intent.getSerializableExtra("update_info") != null) {
                // While an update is running, further update requests are dropped.
                if (!isUpdating) {
                    String update_url = intent.getStringExtra("update_info");
                    updateVersion(update_url);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownLoad(final String url, String modeCode) {
        // The url is added before the download starts, so the callback's remove always finds it.
        tasks.add(url);
        NetUtil.downLoadResource(url, modeCode, new HttpCallBack() {
            @Override
            public void onSuccess() {

                tasks.remove(url);
                // During an update the service stays alive; the update's own callbacks call
                // stopSelf.
                if (tasks.isEmpty() && !isUpdating) {
                    stopSelf();
                }
            }

            // A failed download goes through onSuccess, so it is also removed from tasks and can
            // stop the service.
            @Override
            public void onError(String msg) {
                // 下载失败的任务同样移除
                onSuccess();
            }
        });
    }

    private void updateVersion(String url) {
        // Set before the download starts, so a repeated request that arrives immediately is
        // ignored.
        isUpdating = true;
        String path = AppConstant.FILE_PATH;

        // This must match the directory and name passed to NetUtil.downLoad below, or the install
        // intent would point to a different file.
        final String filePath = path + "learningPlus.apk";
        LogerUtil.d(TAG, "filePath=" + filePath);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess() {

                isUpdating = false;

                MyApplication.isDownloadNow = false;
                notification.contentView.setTextViewText(
                        R.id.content_view_text1,
                        getString(R.string.app_name) + "下载完成[点击安装]");

                // Fills the bar completely (100 of a maximum of 100).
                notification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
                // open the file
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + filePath),
                        "application/vnd.android.package-archive");
                notification.contentIntent = PendingIntent.getActivity(
                        LoadResourceService.this, 0, intent, 0);
                // FLAG_AUTO_CANCEL dismisses the notification when the user taps it to install.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Posting under the same update_id replaces the progress notification instead of
                // adding a second one.
                manager.notify(update_id, notification);
                // 下载完成，安装
                CommonUtil.installFile(LoadResourceService.this, filePath);
                stopSelf();
            }

            @Override
            public void onStart() {
                // 开启Notification！
                notification.contentView.setTextViewText(R.id.content_view_text1,
                        getString(R.string.app_name) + " 正在下载... " + 0 + "%");
                // Resets the bar to 0 of 100, as a determinate bar, before any progress arrives.
                notification.contentView.setProgressBar(R.id.content_view_progress,
                        100, 0, false);
                manager.notify(update_id, notification);
                // 提示
                ToastUtils.showToast(LoadResourceService.this, "开始下载...");
            }

            @Override
            public void onError(String msg) {
                isUpdating = false;
                ToastUtils.showToast(LoadResourceService.this, msg);
                // Removes the progress notification entirely on failure.
                manager.cancel(update_id);
                stopSelf();

            }

            @Override
            public void progress(int progress) {

                notification.contentView.setTextViewText(R.id.content_view_text1,
                        getString(R.string.app_name) + " 正在下载... " + progress + "%");
                notification.contentView.setProgressBar(R.id.content_view_progress,
                        100, progress, false);
                manager.notify(update_id, notification);
            }
        };
        // The download reports through callBack: onStart, then progress, then onSuccess or
        // onError.
        NetUtil.downLoad(url, AppConstant.FILE_PATH, "learningPlus.apk", callBack);

    }
}
