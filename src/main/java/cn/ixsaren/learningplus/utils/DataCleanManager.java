/*
 * Sizes and empties both the internal and the external cache directory by walking their trees. The
 * size is shown in 1024-based units with two decimals.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache directories: their size and their clearing.
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) throws Exception {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        double kb = size / 1024.0;
        DecimalFormat df = new DecimalFormat("0.00");
        // Anything below 1024 bytes shows as "0K". For example, 1536000 bytes is 1500 KB, and
        // 1500/1024 gives "1.46M".
        if (kb < 1) return "0K";
        if (kb < 1024) return df.format(kb) + "K";
        if (kb < 1024 * 1024) return df.format(kb / 1024) + "M";
        return df.format(kb / 1024 / 1024) + "G";
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        // getExternalCacheDir can be null when storage is unavailable; that directory then counts
        // as 0.
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, and that entry's own
        // length is counted instead.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += size(child);
        return size;
    }

    private static void clear(File dir) {
        // Only the directory's contents are deleted; the cache directory itself stays.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) FileUtils.delete(child);
    }
}
