// Stand-in for the image-loading library's SmartImageTask (com.loopj.android.image), written
// from this app's calls: fetches a picture URL off the main thread and hands the bitmap back on it.
package com.loopj.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageTask implements Runnable {

    public abstract static class OnCompleteListener {
        public abstract void onComplete();
    }

    interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Pictures are cached only in memory here, up to 8 MiB counted in bitmap bytes and keyed by
     * URL and size. The library's own image cache also keeps them on disk.
     */
    static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final BitmapSize size;
    private final Callback callback;

    SmartImageTask(String url, BitmapSize size, Callback callback) {
        this.url = url;
        this.size = size;
        this.callback = callback;
    }

    static String key(String url, BitmapSize size) {
        return size == null ? url : url + "#" + size.width + "x" + size.height;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null && size != null && size.width > 0 && size.height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
            }
            if (bitmap != null) {
                CACHE.put(key(url, size), bitmap);
            }
        } catch (Exception e) {
            bitmap = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final Bitmap result = bitmap;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(result);
            }
        });
    }
}
