/*
 * Restarts the unfinished downloads by handing the work to the DownLoadManager singleton.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;

import cn.ixsaren.learningplus.download.DownLoadManager;

/**
 * 下载工具
 */
public class TrainDownloadUtil {

    /** Resumes every unfinished download. */
    public static void autoResumTasks(Context context) {
        DownLoadManager.getInstance().startAllUncompleteTask();
    }
}
