/*
 * Keeps one in-memory list of DownLoader tasks for the current user and routes start, stop, delete
 * and listener calls to them by hour id. Every task shares one fixed-size thread pool. On
 * creation, and again when init is called with a user id, the list is rebuilt from the course
 * cache DAO without starting anything. addTask checks for a duplicate or an existing file, then
 * creates, starts and appends a new task. Each task can hold a "public" listener, which is the
 * manager-wide one, and a "private" listener for that task alone. The breakpoint flag and the pool
 * size are manager settings pushed down to the tasks and the pool.
 */
package cn.ixsaren.learningplus.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadManager {
    private static final String TAG = DownLoadManager.class.getSimpleName();
    /**
     * Singleton created lazily by getInstance; setInstance can replace or clear it.
     */
    private static DownLoadManager instance = null;
    /**
     * Upper bound on downloads running at once; used as both the core and the max pool size.
     */
    private int MAX_DOWNLOADING_TASK = 3;
    private ThreadPoolExecutor pool;
    /**
     * Tasks in insertion order; every lookup by hour id scans it linearly and acts on the first
     * match.
     */
    private ArrayList<DownLoader> mDownLoaderList = new ArrayList<DownLoader>();
    /**
     * Starts false so that getInstance's call to setSupportBreakpoint(true) pushes true to every
     * task loaded by the constructor.
     */
    private boolean isSupportBreakpoint = false;
    /**
     * Registered under "public" on each task; tasks built before setAllTaskListener get whatever
     * value it holds at that moment.
     */
    private DownLoadListener alltasklistener;

    public static void setInstance(DownLoadManager instance) {
        DownLoadManager.instance = instance;
    }

    private Context mContext;
    private CacheCourseDao mCacheCourseDao ;
    private String userId ;

    public static DownLoadManager getInstance() {

        // Double-checked creation uses the application context and its current user id.
        if (instance == null) {
            synchronized (DownLoadManager.class) {
                if (instance == null) {
                    instance = new DownLoadManager(MyApplication.context, MyApplication.context.getCurrentUserId());
                }
                // Runs only when instance was null on entry; later calls skip the lock and leave
                // the flag as it was last set.
                instance.setSupportBreakpoint(true);
            }

        }
        return instance;
    }

    private DownLoadManager(Context context, String userId) {
        mContext = context;
        this.userId = userId;
        init(context);
    }

    private void init(Context context) {
        // Core and max sizes are equal, so at most MAX_DOWNLOADING_TASK downloads run at once, and
        // further work waits in a queue of up to 2000 entries.
        pool = new ThreadPoolExecutor(MAX_DOWNLOADING_TASK, MAX_DOWNLOADING_TASK, 30,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));
        mCacheCourseDao = new CacheCourseDao(context);
        // Restores this user's saved tasks. They are built with false as the last argument, where
        // addTask passes true, and none of them is started here.
        List<DownLoadInfo> allInfos = mCacheCourseDao.getAllInfos(userId);

        if (allInfos.size() > 0) {
            for (int i = 0; i < allInfos.size(); i++) {
                DownLoadInfo downLoadInfo = allInfos.get(i);
                DownLoader downLoader = new DownLoader(context, downLoadInfo, pool,
                        isSupportBreakpoint, false);
                downLoader.setDownLoadListener("public", alltasklistener);
                mDownLoaderList.add(downLoader);
            }
        }
    }

    public void init(Context context ,String  userId) {
        // Stops and drops the in-memory tasks and reloads them for the given user, whom
        // getAllUnCompletedTask then queries.
        this.userId = userId;
        stopAllTask();
        mDownLoaderList.clear();
        List<DownLoadInfo> allInfos = mCacheCourseDao.getAllInfos(userId);

        if (allInfos.size() > 0) {
            for (int i = 0; i < allInfos.size(); i++) {
                DownLoadInfo downLoadInfo = allInfos.get(i);
                DownLoader downLoader = new DownLoader(context, downLoadInfo, pool,
                        isSupportBreakpoint, false);
                downLoader.setDownLoadListener("public", alltasklistener);
                mDownLoaderList.add(downLoader);
            }
        }
    }

    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        // Only a false-to-true change is pushed to existing tasks; switching off only changes the
        // flag that later tasks are built with. Example: false then true updates all three loaded
        // tasks, while true then false updates none.
        if (!this.isSupportBreakpoint && isSupportBreakpoint) {
            int taskSize = mDownLoaderList.size();
            for (int i = 0; i < taskSize; i++) {
                DownLoader downloader = mDownLoaderList.get(i);
                downloader.setSupportBreakpoint(true);
            }
        }
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /**
     * 添加下载任务
     *
     * @param info 下载实体
     *
     * @return -1文件已存在 0已添加该任务 1已添加新任务
     */
    public int addTask(DownLoadInfo info) {
        // 该附件是否已下载完成或已添加
        int state = getAttachmentState(info);
        // A task is created only for state 1, meaning no task has this hour id and no file exists
        // at the save path; -1 and 0 are returned with nothing added.
        if (state == 1) {
            String savePath = info.getSavePath();
            if (TextUtils.isEmpty(savePath)) {
                // The path is the download folder, then the filtered hour id in parentheses, then
                // the MD5 of the video name: hour id H and name N give <folder>/(<filtered H>)<md5
                // of N>. getAttachmentState checks this same path.
                savePath = DownLoadFileHelper.getFileDefaultPath()
                        + "/("
                        + DownLoadFileHelper.filterIDChars(info.getHourId())
                        + ")"
                        + MD5Util.str2Md5(info.getVideoName());
                info.setSavePath(savePath);
            }
            Log.d(TAG, "savePath=" + savePath);
            // The new task gets the shared pool and the current breakpoint flag and is started at
            // once. It then gets the public listener and joins the list, so later lookups by hour
            // id find it.
            DownLoader mDownLoader = new DownLoader(mContext, info, pool,isSupportBreakpoint, true);
            if (isSupportBreakpoint) {
                mDownLoader.setSupportBreakpoint(true);
            } else {
                mDownLoader.setSupportBreakpoint(false);
            }
            mDownLoader.start();
            mDownLoader.setDownLoadListener("public", alltasklistener);
            mDownLoaderList.add(mDownLoader);
        }
        return state;
    }

    /**
     * 判断文件的当前下载状态
     *
     * @return -1文件已存在 0已添加该任务 1可添加新任务
     */
    private int getAttachmentState(DownLoadInfo info) {

        int taskSize = mDownLoaderList.size();
        for (int i = 0; i < taskSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            // A task already in the list with the same hour id gives 0 before any file check is
            // made.
            if (downloader.getDownLoadInfo().getHourId().equals(info.getHourId())) {
                return 0;
            }
        }
        // An empty save path is checked at the default location, built the same way as in addTask.
        if (TextUtils.isEmpty(info.getSavePath())) {
            String savePath = DownLoadFileHelper.getFileDefaultPath()
                    + "/("
                    + DownLoadFileHelper.filterIDChars(info.getHourId())
                    + ")"
                    + MD5Util.str2Md5(info.getVideoName());
            Log.d(TAG, "savePath=" + savePath);
            File file = new File(savePath);
            // An existing file at the default path counts as already downloaded.
            if (file.exists()) {
                return -1;
            }
        } else {
            // An explicit save path is checked as it is.
            File file = new File(info.getSavePath());
            if (file.exists()) {
                return -1;
            }
        }
        // No task and no file, so the caller may add one.
        return 1;
    }

    public void startTask(String hourId) {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            // Only the first task with this hour id is started; an unknown id does nothing.
            if (downloader.getHourId().equals(hourId)) {
                downloader.start();
                break;
            }
        }

    }

    public void stopTask(String hourId) {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            if (downloader.getHourId().equals(hourId)) {
                downloader.stop();
                break;
            }
        }

    }

    public void deleteTask(String hourId) {
        int taskSize = mDownLoaderList.size();
        for (int i = 0; i < taskSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            if (downloader.getHourId().equals(hourId)) {
                // The task is destroyed before it is removed. The break leaves the loop at once,
                // so the size read before the loop is never used on the shortened list.
                downloader.destroy();
                mDownLoaderList.remove(downloader);
                break;
            }
        }
    }

    public void startAllUncompleteTask() {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            // Completion is read from each task's info, so finished tasks stay in the list but are
            // not restarted.
            if (!downloader.getDownLoadInfo().isCompleted()) {
                downloader.start();
            }
        }

    }

    public void stopAllTask() {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            // Stops every task whatever its state; the entries stay in the list and can be started
            // again.
            downloader.stop();
        }
    }

    public ArrayList<DownLoadInfo> getAllTask() {
        // A new list, so adding or removing entries in it leaves the manager's tasks unchanged;
        // the info objects are the ones the tasks hold.
        ArrayList<DownLoadInfo> infolist = new ArrayList<DownLoadInfo>();

        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            DownLoadInfo downloadinfo = downloader.getDownLoadInfo();
            infolist.add(downloadinfo);
        }
        return infolist;
    }

    public List<DownLoadInfo> getAllUnCompletedTask() {
        // Reads from the DAO for the stored user id, not from the in-memory list, so the result
        // can differ from getAllTask.
        return mCacheCourseDao.getAllUnCompleteInfos(userId);
    }

    public void setSingleTaskListener(String hourId, DownLoadListener listener) {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            if (downloader.getHourId().equals(hourId)) {
                // The per-task listener goes under "private", beside the shared "public" one.
                downloader.setDownLoadListener("private", listener);
                break;
            }
        }
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.alltasklistener = listener;
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            downloader.setDownLoadListener("public", listener);
        }
    }

    public void setAllTaskListener(String key, DownLoadListener listener) {
        // The listener also becomes the public listener for tasks created later, whatever key is
        // used here.
        this.alltasklistener = listener;
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            downloader.setDownLoadListener(key, listener);
        }
    }

    public void removeDownLoadListener(String hourId) {
        DownLoader downLoader = getDownloader(hourId);
        // Only the private listener is dropped; an unknown hour id is ignored.
        if (downLoader != null) downLoader.removeDownLoadListener("private");
    }

    public void removeAllDownLoadListener() {
        int listSize = mDownLoaderList.size();
        for (int i = 0; i < listSize; i++) {
            DownLoader downloader = mDownLoaderList.get(i);
            // alltasklistener keeps its value, so tasks added or reloaded later get it again.
            downloader.removeDownLoadListener("public");
        }
    }

    private DownLoader getDownloader(String hourId) {
        for (int i = 0; i < mDownLoaderList.size(); i++) {
            DownLoader loader = mDownLoaderList.get(i);
            // A null hour id matches nothing, because the comparison is made on the argument.
            if (hourId != null && hourId.equals(loader.getHourId())) {
                return loader;
            }
        }
        return null;
    }

    public DownLoadInfo getDownLoadInfo(String hourId) {
        DownLoader downloader = getDownloader(hourId);
        // Null when no task has this hour id.
        return downloader == null ? null : downloader.getDownLoadInfo();
    }

    public int getMaxDownloadingTasks() {
        return MAX_DOWNLOADING_TASK;
    }

    public void setMaxDownloadingTasks(int max) {
        // Core and max size stay equal, as set in init. The pool refuses a core size above its
        // max size, so a larger limit raises the max first and a smaller one lowers the core first.
        MAX_DOWNLOADING_TASK = max;
        if (max > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(max);
            pool.setCorePoolSize(max);
        } else {
            pool.setCorePoolSize(max);
            pool.setMaximumPoolSize(max);
        }
    }

}
