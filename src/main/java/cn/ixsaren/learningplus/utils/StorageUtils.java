/*
 * Finds the external files directories of the app and cuts each one back to the root of its
 * volume, noting whether that volume is removable. getDefaultSaveDir goes through that list only
 * when a removable volume is preferred. Otherwise it uses the primary external storage.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.os.Environment;

import cn.ixsaren.learningplus.bean.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes that the app can write to.
 */
public class StorageUtils {

    public static List<StorageInfo> listAvaliableStorage(Context context) {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        // Null entries, which the platform returns for volumes that are not currently available,
        // are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            StorageInfo info = new StorageInfo();
            // Example: "/storage/sdcard1/Android/data/pkg/files" becomes "/storage/sdcard1"; a
            // path without the marker is kept whole.
            info.path = end > 0 ? path.substring(0, end) : path;
            info.isRemoveable = Environment.isExternalStorageRemovable(dir);
            list.add(info);
        }
        return list;
    }

    /**
     * @param preferSd take the first removable volume when there is one
     * @return "&lt;volume&gt;/Android/data/&lt;package&gt;/preload/"
     */
    public static String getDefaultSaveDir(Context context, boolean preferSd) {
        String tail = "/Android/data/" + context.getPackageName() + "/preload/";
        if (preferSd) {
            for (StorageInfo info : listAvaliableStorage(context)) {
                if (info.isRemoveable) return info.path + tail;
            }
        }
        // Also reached when preferSd is set but no listed volume is removable.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + tail;
    }
}
