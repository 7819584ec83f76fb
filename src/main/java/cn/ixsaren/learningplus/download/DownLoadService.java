/*
 * A background service that watches connectivity changes and resumes unfinished downloads when the
 * network becomes usable. A NetReceiver registered in onCreate and unregistered in onDestroy
 * reports each state through setNetState. A change to state 1 resumes tasks. A change to state 2
 * resumes them only when the rule_enableMobilePlay preference is true. Nothing here stops a
 * download for any state.
 */
package cn.ixsaren.learningplus.download;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cn.ixsaren.learningplus.receiver.NetReceiver;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainNetUtils;

public class DownLoadService extends Service implements NetReceiver.CheckNetWorkState {
    private NetReceiver mNetReceiver;
    private static final String TAG = "DownLoadService";
    /**
     * Fetched from DownLoadManager.getInstance on the first resume and reused after that.
     */
    private static DownLoadManager downLoadManager;
    /**
     * -1 matches no reported state, so the first report is acted on; a repeat of the last state is
     * ignored.
     */
    private int oldState = -1;


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册本服务的监听网络变化的广播接收器
        mNetReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, mFilter);
        // Once set, the receiver calls setNetState on this service.
        mNetReceiver.setCheckNetWorkStateListener(this);
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(mNetReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setNetState(int netState) {
        LogerUtil.d(TAG, "当前网络状态：" + TrainNetUtils.getNetWorkType(this));
        if (oldState != netState) {
            switch (netState) {
                // WIFI
                case 1:
                    LogerUtil.d(TAG, "WIFI下由服务恢复所有下载");

                    if (downLoadManager != null) {
                        downLoadManager.startAllUncompleteTask();
                    } else {
                        this.downLoadManager = DownLoadManager.getInstance();
                        downLoadManager.startAllUncompleteTask();
                    }
                    break;
                // 移动网络
                case 2:
                    // Mobile resume stays off when the preference was never saved.
                    boolean user_allow = SharedPrefUtils.readBooleanFromSP(this,"rule_enableMobilePlay",false) ;
                    LogerUtil.d(TAG,user_allow+"");
                    if (user_allow) {
                        LogerUtil.d(TAG, "mobile下由服务恢复所有下载");
                        if (downLoadManager != null) {
                            downLoadManager.startAllUncompleteTask();
                        } else {
                            this.downLoadManager = DownLoadManager.getInstance();
                            downLoadManager.startAllUncompleteTask();
                        }
                    }
                    break;
                default:
                    break;
            }
            LogerUtil.d(TAG, "已发送：" + netState);
            // Recorded even when mobile resume was refused, so the same state reported again does
            // nothing until a different state comes first.
            oldState = netState;
        }

    }
}
