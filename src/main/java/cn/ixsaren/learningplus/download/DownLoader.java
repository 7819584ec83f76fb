/*
 * Downloads one course file over HTTP on a shared pool and keeps its state, its database row and
 * its listeners in step. start, stop and destroy run under this object's monitor and swap the
 * single task field. The worker reports back through receiving and finish, which compare their own
 * Task with that field, so a run that was stopped or replaced cannot change the state. changeState
 * writes the state into info, saves it to the row except for progress, and posts a snapshot of the
 * listeners to the main thread. Successive runs take fileLock one after another while they hold
 * the temp file.
 */
package cn.ixsaren.learningplus.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.SysProperty.DownLoadState;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.utils.LogerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One download task. It runs on the manager's pool and writes "&lt;savePath&gt;.tmp", which is
 * renamed to savePath when complete; with breakpoint support a restart asks only for the missing
 * bytes ("RANGE: bytes=N-"). Its state follows SysProperty.DownLoadState, its T_CacheCourse row
 * follows every change of state, and listeners hear of each on the main thread.
 */
public class DownLoader {

    private static final String TAG = "DownLoader";
    /**
     * Minimum milliseconds between progress callbacks in the copy loop, so at most about three per
     * second reach the listeners.
     */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * Written by the worker during a run and read by listeners on the main thread through the
     * posted callbacks.
     */
    private final DownLoadInfo info;
    private final ThreadPoolExecutor pool;
    private final CacheCourseDao cacheCourseDao;
    private final String userId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DownLoadListener> listeners = new HashMap<String, DownLoadListener>();
    /**
     * Held for a whole run, so a Task queued right after a stop waits until the previous run has
     * closed the temp file.
     */
    private final Object fileLock = new Object();
    private boolean isSupportBreakpoint;
    /**
     * The current run, or null when idle; guarded by this object's monitor. Each start makes a new
     * Task, which lets finish and receiving tell a stale run from the current one by identity.
     */
    private Task task;

    public DownLoader(Context context, DownLoadInfo info, ThreadPoolExecutor pool,
                      boolean isSupportBreakpoint, boolean isNewTask) {
        this.info = info;
        this.pool = pool;
        this.isSupportBreakpoint = isSupportBreakpoint;
        cacheCourseDao = new CacheCourseDao(context);
        // Every row operation below uses this id; it comes from info when info carries one, and
        // otherwise from the current user.
        userId = TextUtils.isEmpty(info.getUserId()) ? MyApplication.context.getCurrentUserId() : info.getUserId();
        // Only a new task inserts its row; a restored task updates the row that already exists.
        if (isNewTask) {
            cacheCourseDao.insertCacheCourse(info, userId);
        }
    }

    public DownLoadInfo getDownLoadInfo() {
        return info;
    }

    public String getHourId() {
        return info.getHourId();
    }

    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    public void setDownLoadListener(String key, DownLoadListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    public void removeDownLoadListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /** Queues the download; does nothing while it is queued or running, or once it is complete. */
    public synchronized void start() {
        if (task != null || info.isCompleted()) return;
        task = new Task();
        // START is written before the task is queued. The worker's receiving and finish need this
        // monitor, so they cannot run until start returns.
        changeState(DownLoadState.DownLoad_START);
        pool.execute(task);
    }

    public synchronized void stop() {
        // A stop while idle reports nothing; STOP is sent only when a queued or running task was
        // actually cancelled.
        if (cancel()) changeState(DownLoadState.DownLoad_STOP);
    }

    /** Stops the task and deletes its file and its row. */
    public synchronized void destroy() {
        // Unlike stop, this sends no STOP, so listeners hear nothing about the removal.
        cancel();
        new File(info.getSavePath() + ".tmp").delete();
        new File(info.getSavePath()).delete();
        cacheCourseDao.deleteInfoByHourId(info.getHourId(), userId);
    }

    /**
     * Clears the field first, so the worker's later finish or receiving sees a mismatch and does
     * nothing. pool.remove drops a task that is still queued; a task that is already running ends
     * at its next check of cancelled. Returns whether there was a task to cancel.
     */
    private boolean cancel() {
        Task current = task;
        if (current == null) return false;
        task = null;
        current.cancelled = true;
        pool.remove(current);
        return true;
    }

    /** Ends the given run with a state, unless it was stopped meanwhile. */
    private synchronized void finish(Task run, int state) {
        // Example: stop and then start again while the old run is still blocked; when the old run
        // later throws, finish(old, ERROR) sees the new Task and is ignored.
        if (task != run) return;
        task = null;
        changeState(state);
    }

    /** Marks the given run as receiving, unless it was stopped meanwhile. */
    private synchronized boolean receiving(Task run) {
        if (task != run) return false;
        changeState(DownLoadState.DownLoad_PROGESS);
        return true;
    }

    private void changeState(final int state) {
        info.setDownloadState(state);
        // Progress is not written to the database; the row gets the sizes only at the other state
        // changes.
        if (state != DownLoadState.DownLoad_PROGESS) {
            cacheCourseDao.updataDownStatusByHourId(info.getHourId(), info.isCompleted(),
                    info.getTotalSize(), info.getDownloadSize(), state, userId);
        }
        notifyListeners(state);
    }

    private void notifyListeners(final int state) {
        final List<DownLoadListener> targets;
        synchronized (listeners) {
            // The snapshot lets listeners be added or removed while the posted loop runs.
            targets = new ArrayList<DownLoadListener>(listeners.values());
        }
        // The posted code reads info and isSupportBreakpoint when it runs, not when it is posted,
        // so it may report values that have advanced since then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownLoadListener listener : targets) {
                    if (listener == null) continue;
                    switch (state) {
                        case DownLoadState.DownLoad_START:
                            listener.onStart(info);
                            break;
                        case DownLoadState.DownLoad_STOP:
                            listener.onStop(info, isSupportBreakpoint);
                            break;
                        case DownLoadState.DownLoad_PROGESS:
                            listener.onProgress(info, isSupportBreakpoint);
                            break;
                        case DownLoadState.DownLoad_SUCCESS:
                            listener.onSuccess(info);
                            break;
                        // ERROR and any other value not listed above lead to onError.
                        default:
                            listener.onError(info);
                    }
                }
            }
        });
    }

    /**
     * One run of the download. Its outcome counts only while it is still the outer task.
     */
    private class Task implements Runnable {
        // Seen by the worker after its next read: closing the connection from the stopping
        // thread would wait for that read.
        volatile boolean cancelled;

        @Override
        public void run() {
            // An earlier run of this task may still be closing its file.
            synchronized (fileLock) {
                // Checked after the lock is taken: a run that was stopped while waiting for an
                // earlier run returns without touching the file.
                if (cancelled) return;
                try {
                    // False means the run was stopped. cancel has already cleared task and stop
                    // has reported STOP, so nothing more is sent.
                    if (download()) {
                        info.setIsCompleted(true);
                        finish(this, DownLoadState.DownLoad_SUCCESS);
                    }
                } catch (Exception e) {
                    LogerUtil.e(TAG, e.getMessage());
                    // Any Exception, including runtime ones, becomes ERROR, unless the run was
                    // stopped meanwhile.
                    finish(this, DownLoadState.DownLoad_ERROR);
                }
            }
        }

        /** @return true when the whole file is saved, false when stopped */
        private boolean download() throws IOException {
            File temp = new File(info.getSavePath() + ".tmp");
            temp.getParentFile().mkdirs();
            // The run resumes only with breakpoint support and an existing temp file, and the
            // file's length is the offset. Example: a 1048576-byte temp file gives
            // "bytes=1048576-".
            long done = isSupportBreakpoint && temp.exists() ? temp.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // A 200 means the server sent the whole file despite the range, so the count restarts
            // at 0. A 206 keeps the offset, and any other code is an error.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            // The total is the offset plus the remaining length. Example: done 1000 and a content
            // length of 4000 give 5000. An unknown length (-1) leaves the total unchanged.
            if (length >= 0) info.setTotalSize(done + length);
            info.setDownloadSize(done);
            RandomAccessFile out = new RandomAccessFile(temp, "rw");
            InputStream in = connection.getInputStream();
            try {
                // Truncating to done drops stale bytes when a 200 reset done to 0; seeking to done
                // makes the writes append after the kept part.
                out.setLength(done);
                out.seek(done);
                // If the run was stopped while connecting, it returns here, and the finally block
                // still closes everything.
                if (!receiving(this)) return false;
                byte[] buffer = new byte[8192];
                long lastReport = SystemClock.uptimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // A blocked read cannot be interrupted by cancel; it ends with data, end of
                    // stream, or the 30 s read timeout, and this check follows it.
                    if (cancelled) return false;
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    if (SystemClock.uptimeMillis() - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = SystemClock.uptimeMillis();
                        notifyListeners(DownLoadState.DownLoad_PROGESS);
                    }
                }
            } finally {
                // This runs on every exit from the try, including return false and exceptions.
                out.close();
                in.close();
                connection.disconnect();
            }
            // Catches a stop that arrived after the last read.
            if (cancelled) return false;
            // With a known length, a short stream is an error and the temp file stays for a later
            // resume. Example: total 5000 and done 4200 throw "incomplete: 4200". With an unknown
            // length, whatever arrived is accepted.
            if (length >= 0 && done < info.getTotalSize()) throw new IOException("incomplete: " + done);
            // The byte count actually received becomes the total; this also fills in the total
            // when the length was unknown.
            info.setTotalSize(done);
            File target = new File(info.getSavePath());
            // Any older file at the target is removed first, so the rename does not depend on
            // replacing an existing file.
            target.delete();
            // On failure the temp file is kept and the run ends with ERROR.
            if (!temp.renameTo(target)) throw new IOException("rename failed: " + target);
            return true;
        }
    }
}
