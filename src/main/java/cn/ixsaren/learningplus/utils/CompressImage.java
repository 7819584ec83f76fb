/*
 * compress copies the list, then on a ThreadPoolManager thread builds a new ImageItem for each
 * source, keeping its path and origin flag and adding the compressed file's path. It then posts
 * the whole result to the main-thread handler. compressFile first reads only the bounds to choose
 * a power-of-two sample size, then decodes, scales the remainder down exactly, and writes a JPEG
 * named by the MD5 of the source path. The listener is read only when the result is delivered, so
 * it may be set after compress is called.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.ixsaren.learningplus.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses picked pictures (scaled to at most MAX_SIDE pixels, JPEG) into a cache directory
 * hidden from the gallery by a .nomedia file, off the main thread, and hands the list with each
 * item's compressPath to the listener on the main thread.
 */
public class CompressImage {

    /**
     * Longest side, in pixels, of every written picture.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int QUALITY = 80;

    private final String diskCachePath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CompressImageListener listener;

    public CompressImage(Context context) {
        // getExternalCacheDir is null when external storage is unavailable, so the internal cache
        // directory is the fallback.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        diskCachePath = new File(cache, "compress").getAbsolutePath();
    }

    public void setCompressImageListener(CompressImageListener listener) {
        this.listener = listener;
    }

    public String getDiskCachePath() {
        return diskCachePath;
    }

    public void compress(List<ImageItem> items) {
        // Copied so that later changes the caller makes to items do not reach the worker thread.
        final List<ImageItem> sources = new ArrayList<ImageItem>(items);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageItem> result = new ArrayList<ImageItem>();
                for (ImageItem source : sources) {
                    ImageItem item = new ImageItem();
                    item.setPath(source.getPath());
                    item.setOrigin(source.isOrigin());
                    // A source that cannot be decoded still gets an item, with a null
                    // compressPath, so the result keeps one item per source in the same order.
                    item.setCompressPath(compressFile(source.getPath()));
                    result.add(item);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery; with no listener, the result is
                        // dropped.
                        if (listener != null) listener.compressImageItemList(result);
                    }
                });
            }
        });
    }

    /** @return the compressed file's path, null when the picture can't be read */
    private String compressFile(String path) {
        try {
            File dir = new File(diskCachePath);
            dir.mkdirs();
            // The .nomedia file keeps media scanners out of the folder; createNewFile returning
            // false because the file exists is ignored.
            new File(dir, ".nomedia").createNewFile();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. An unreadable
            // file leaves them at -1, so the loop below does not run.
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // The sample size doubles while the sampled side would still reach MAX_SIDE. For a
            // 4000-pixel side, 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280 stops, so
            // the picture decodes at 2000 and is scaled below.
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) return null;
            // For example, a picture decoded at 2000×1500 gets scale 1280/2000 = 0.64, giving
            // 1280×960. A picture already within MAX_SIDE keeps scale 1 and is not resized.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // The same source path always maps to the same file name, so compressing it again
            // overwrites the earlier output.
            File out = new File(dir, MD5Util.str2Md5(path) + ".jpg");
            FileOutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                // Closed even when compress throws; the outer catch then reports null.
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any exception in the steps above is logged and reported as a null path for this
            // picture alone.
            LogerUtil.e("CompressImage", e.getMessage());
            return null;
        }
    }
}
