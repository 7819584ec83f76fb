package cn.ixsaren.learningplus.download;

import android.content.Context;
import android.text.TextUtils;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;

import java.io.File;

/**
 * Where downloads are saved: the folder chosen in the download settings ("train_download_dir"),
 * else the default save folder.
 */
public class DownLoadFileHelper {

    /** @return the download folder, created when missing, without a trailing "/" */
    public static String getFileDefaultPath() {
        Context context = MyApplication.context;
        String dir = SharedPrefUtils.readStringFromSP(context, "train_download_dir");
        if (TextUtils.isEmpty(dir)) {
            dir = StorageUtils.getDefaultSaveDir(context, true);
        }
        new File(dir).mkdirs();
        return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }

    /** @return the id with every character that a file name can't hold replaced by "_" */
    public static String filterIDChars(String id) {
        return String.valueOf(id).replaceAll("[^0-9A-Za-z_.-]", "_");
    }
}
