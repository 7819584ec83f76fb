/*
 * Downloads welcome-screen images in the background. On the DownloadWelComeBg action it clears the
 * welcome image directory, reads a url list and a serverVersion from the "bundle" extra, and
 * starts one download per url. Each saved path is recorded against its url in WelcomeImgDao. The
 * unsaved list holds the urls not yet saved, and serverVersion is written to the
 * "train_welcome_img_version" preference only when that list becomes empty, or at once if no urls
 * were sent. stopSelf is requested right after the downloads have been started.
 */
package cn.ixsaren.learningplus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.ixsaren.learningplus.AppConstant;
import cn.ixsaren.learningplus.callback.HttpCallBack;
import cn.ixsaren.learningplus.db.dao.WelcomeImgDao;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainFileUtils;

import java.util.ArrayList;

public class DownloadWelComeBgService extends Service {
    private static final String TAG = "DownloadWelComeBgService";
    /**
     * The intent action that callers send to request an image download.
     */
    public static final String DownloadWelComeBg = "DownloadWelComeBg";
    private WelcomeImgDao welcomeImgDao;
    private int serverVersion;
    /**
     * Holds the urls whose download has started but not yet succeeded. It is shared between
     * onStartCommand and the download callbacks.
     */
    private final ArrayList<String> unsaved = new ArrayList<String>();

    @Override
    public void onCreate() {
        // Created before any onStartCommand, so the download callbacks can always reach the DAO.
        welcomeImgDao = new WelcomeImgDao(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogerUtil.d(TAG, "DownloadWelComeBgService----onStartCommand");
        if (intent != null) {
            LogerUtil.i(TAG, intent.getAction());
        }
        startForeground(0, null);
        String action;
        if (intent == null) {
        } else {
            action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (intent.getAction().equals(DownloadWelComeBg)) {
                    //清理之前的文件
                    TrainFileUtils.deleteDirectory(AppConstant.WELCOME_IMG_PATH);
                    LogerUtil.i(TAG, "下载图片");
                    // If the "bundle" extra or its "urls" list is missing, no download starts, but
                    // stopSelf below still runs.
                    Bundle bundle = intent.getBundleExtra("bundle");
                    if (bundle != null) {

                        final ArrayList<String> urls = bundle.getStringArrayList("urls");
                        if (urls != null) {
                            // getInt yields 0 when "serverVersion" is absent. The field is read
                            // again by each callback at completion time.
                            serverVersion = bundle.getInt("serverVersion");
                            // All urls are added before any download starts, so an early callback
                            // cannot find the list empty while later urls are still unregistered.
                            unsaved.addAll(urls);
                            for (String url : urls) {
                                LogerUtil.d(TAG, "url=" + url);
                                downloadImg(url);
                            }
                            // 图片全部保存后才记下版本(见downloadImg)，否则下次启动重新下载
                            if (urls.isEmpty()) {
                                // An empty list starts no download and so fires no callback, which
                                // means the version has to be written here.
                                SharedPrefUtils.writeIntToSP(this, "train_welcome_img_version", serverVersion);
                            }
                        }
                    }
                    stopSelf();
                }
            }

        }

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Only the success callback is overridden, so a failed url stays in unsaved and blocks the
     * version write. For example, with 3 urls and one failure, one entry remains and the version
     * is not saved.
     */
    private void downloadImg(final String url) {

        NetUtil.downLoadResource(url, new HttpCallBack() {
            @Override
            public void onImgDownSuccess(String savePath) {
                LogerUtil.d(TAG, "savePath=" + savePath);
                welcomeImgDao.updataWelcomeImgSavepath(url, savePath);
                // ArrayList.remove drops one occurrence, so a url sent twice must succeed twice
                // before the list can empty.
                unsaved.remove(url);
                if (unsaved.isEmpty()) {
                    SharedPrefUtils.writeIntToSP(DownloadWelComeBgService.this, "train_welcome_img_version", serverVersion);
                }
            }
        });
    }
}
