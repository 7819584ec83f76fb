// Stand-in for the image-loading library's SmartImageView (com.loopj.android.image), written
// from this app's calls: an ImageView that shows the picture at a URL.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    private String currentKey;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) {
        setImageUrl(url, null, listener);
    }

    public void setImageUrl(String url, BitmapSize size) {
        setImageUrl(url, size, null);
    }

    /** Shows the picture once loaded; a failed load keeps the current image. */
    private void setImageUrl(String url, BitmapSize size, final SmartImageTask.OnCompleteListener listener) {
        if (url == null || url.length() == 0) {
            return;
        }
        final String key = SmartImageTask.key(url, size);
        currentKey = key;
        Bitmap cached = SmartImageTask.CACHE.get(key);
        if (cached != null) {
            setImageBitmap(cached);
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        POOL.execute(new SmartImageTask(url, size, new SmartImageTask.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A row that was given another URL meanwhile keeps the newer picture.
                if (bitmap != null && key.equals(currentKey)) {
                    setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }));
    }
}
