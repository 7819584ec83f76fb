/*
 * Each send method posts a Runnable to a Handler bound to the main Looper, and that Runnable calls
 * the matching overridable hook. Posts from one thread reach the main thread in the order they
 * were sent.
 */
package cn.ixsaren.learningplus.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Download events: the worker thread calls send*, and the matching on* runs on the main thread.
 * Override only the events you need.
 */
public class HttpCallBack {

    /**
     * Bound to the main Looper rather than to the creating thread's Looper. An instance built on a
     * worker thread still delivers its hooks on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void sendStart() {
        handler.post(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }

    /**
     * progress is final so the posted Runnable can capture it; the value reaches the hook
     * unchanged.
     */
    public void sendProgress(final int progress) {
        handler.post(new Runnable() {
            public void run() {
                progress(progress);
            }
        });
    }

    /**
     * Always hands onError the fixed text "下载失败" (download failed); the cause of the failure is
     * not passed on.
     */
    public void sendError() {
        handler.post(new Runnable() {
            public void run() {
                onError("下载失败");
            }
        });
    }

    public void sendSuccess() {
        handler.post(new Runnable() {
            public void run() {
                onSuccess();
            }
        });
    }

    /**
     * The path reaches onImgDownSuccess exactly as given.
     */
    public void sendImgDownSuccess(final String savePath) {
        handler.post(new Runnable() {
            public void run() {
                onImgDownSuccess(savePath);
            }
        });
    }

    /**
     * The hooks are empty, so an event whose hook is not overridden is posted and then does
     * nothing.
     */
    public void onStart() {
    }

    public void progress(int progress) {
    }

    public void onError(String msg) {
    }

    public void onSuccess() {
    }

    public void onImgDownSuccess(String savePath) {
    }
}
