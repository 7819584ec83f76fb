/*
 * A background service that registers a connectivity broadcast receiver for as long as it lives
 * and resumes downloads when the reported network state changes. On state 1 (WIFI) it always calls
 * TrainDownloadUtil.autoResumTasks, and on state 2 (mobile) it calls it only when the
 * "rule_enableMobilePlay" preference is true. onCreate registers the receiver and onDestroy
 * unregisters it, so the two must stay paired. onStartCommand matches the intent action against a
 * set of download action strings, logs which one arrived, and stops the service on the stop
 * action. The oldState field holds the last state handled, so repeated reports of the same state
 * trigger no further resume.
 */
package cn.ixsaren.learningplus.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import cn.ixsaren.learningplus.receiver.NetReceiver;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.utils.TrainDownloadUtil;
import cn.ixsaren.learningplus.utils.TrainNetUtils;

import java.util.ArrayList;

/**
 * 后台下载服务
 * <p>
 */
public class BackDownloadService extends Service implements NetReceiver.CheckNetWorkState {
    private static final String TAG = "BackDownloadService";
    public static final String PAUSE_ALL = "pause_all";
    private ThreadPoolManager threadPoolManager;

    @Override
    public void onCreate() {
        threadPoolManager = ThreadPoolManager.getInstance();
        // The receiver is created and registered for CONNECTIVITY_ACTION here, and onDestroy
        // unregisters this same instance, so mNetReceiver must not be replaced while the service
        // runs.
        mNetReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetReceiver, mFilter);
        // Makes this service the receiver's CheckNetWorkState listener, so network changes can
        // reach setNetState below.
        mNetReceiver.setCheckNetWorkStateListener(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate having registered mNetReceiver.
        this.unregisterReceiver(mNetReceiver);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogerUtil.d(TAG, "BackDownloadService----onStartCommand");
        if (intent != null) {
            LogerUtil.i(TAG, intent.getAction());
        }
        startForeground(0, null);
        String action;
        // A null intent arrives when the system restarts this sticky service after killing it, and
        // no action is handled in that case.
        if (intent == null) {
        } else {
            action = intent.getAction();
            // A null or empty action skips every branch below.
            if (!TextUtils.isEmpty(action)) {
                // Actions are matched by exact string. An action that matches none of them reaches
                // the return with only the log line above.
                if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.resume_all_tasks")) {
                    LogerUtil.i(TAG, "恢复所有任务");
                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.auto_resume_tasks")) {
                    LogerUtil.i(TAG, "自动恢复下载失败的任务");
                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.pause_all_tasks")) {
                    LogerUtil.i(TAG, "暂停所有任务");
                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.remove_all_tasks")) {
                    LogerUtil.i(TAG, "删除所有任务");
                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.download_task")) {
                    LogerUtil.i(TAG, "添加下载任务");
                    String apikey = intent.getStringExtra("userKey");
                    String definition = intent
                            .getStringExtra("definition");
                    String uu = intent.getStringExtra("uu");
                    String vu = intent.getStringExtra("vu");
                    String seriesTitle = intent.getStringExtra("title");
                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.resume_task")) {
                    LogerUtil.i(TAG, "恢复任务");
                    String vu = intent.getStringExtra("vuid");

                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.pause_task")) {
                    LogerUtil.i(TAG, "暂停任务");
                    String vu = intent.getStringExtra("vuid");

                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.retry_task")) {
                    LogerUtil.i(TAG, "重试任务");
                    String vu = intent.getStringExtra("vuid");

                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.remove_task")) {
                    LogerUtil.i(TAG, "删除任务");
                    // Bulk removal reads a list under "vuids", while the single-task actions read
                    // one id under "vuid".
                    ArrayList<String> vuids = intent
                            .getStringArrayListExtra("vuids");

                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.remove_one_task")) {
                    LogerUtil.i(TAG, "删除单独任务");
                    String vuids = intent
                            .getStringExtra("vuid");

                } else if (intent.getAction().equals(
                        "cn.ixsaren.learningplus.download.stop")) {
                    LogerUtil.i(TAG, "停止下载服务");
                    // stopSelf leads to onDestroy, which unregisters the network receiver.
                    this.stopSelf();
                }
            }

        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * 监听网络状态
     */
    private int oldState = -1;
    /**
     * Kept as a field so onDestroy can unregister the exact instance registered in onCreate.
     */
    private NetReceiver mNetReceiver;

    @Override
    public void setNetState(int netState) {
        // The logged type comes from TrainNetUtils, not from netState.
        LogerUtil.d(TAG, "当前网络状态：" + TrainNetUtils.getNetWorkType(this));
        // Only a change from the last handled state acts. oldState starts at -1, so the first
        // report of 1 or 2 always acts. For example, the reports 1, 1, 2, 1 resume on the first,
        // on the third only if mobile is allowed, and on the fourth.
        if (oldState != netState) {
            switch (netState) {
                // WIFI
                case 1:
                    LogerUtil.d(TAG, "WIFI下由服务恢复所有下载");
                    TrainDownloadUtil.autoResumTasks(this);
                    break;
                // 移动网络
                case 2:
                    // The default of false means downloads resume on mobile only after the user
                    // has enabled the preference.
                    boolean user_allow = SharedPrefUtils.readBooleanFromSP(this,
                            "rule_enableMobilePlay", false);
                    LogerUtil.d(TAG, user_allow + "");
                    if (user_allow) {
                        LogerUtil.d(TAG, "mobile下由服务恢复所有下载");
                        TrainDownloadUtil.autoResumTasks(this);
                    }
                    break;
            }

            LogerUtil.d(TAG, "已发送：" + netState);
            // The state is recorded even when it matches no case, so for example 0 followed by 1
            // resumes again.
            oldState = netState;
        }
    }
}
