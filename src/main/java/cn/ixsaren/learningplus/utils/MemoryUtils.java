package cn.ixsaren.learningplus.utils;

import android.os.StatFs;

/**
 * Size of the volume that holds a directory, as text.
 */
public class MemoryUtils {

    public static String readALLStorage(String dir) {
        return FileUtils.formatFileSize(new StatFs(dir).getTotalBytes());
    }

    public static String readAvailableStorage(String dir) {
        return FileUtils.formatFileSize(new StatFs(dir).getAvailableBytes());
    }
}
