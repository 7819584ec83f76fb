package cn.ixsaren.learningplus.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import cn.ixsaren.learningplus.MyApplication;

/**
 * The local copy of server replies (one file per BaseBean key and index in the app's cache dir),
 * and other file helpers.
 */
public class TrainFileUtils {

    private static String cacheDir() {
        return MyApplication.context.getCacheDir().getAbsolutePath() + "/reply/";
    }

    private static String fileName(String key, String index) {
        return MD5Util.str2Md5(key + "_" + index);
    }

    /**
     * @return the cached reply, or null when there is none
     */
    public static String loadLocal(String key, String index) {
        File file = new File(cacheDir() + fileName(key, index));
        if (!file.exists()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            LogerUtil.e("TrainFileUtils", e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void save2Local(String json, String key, String index) {
        FileUtils.writeFile(json, cacheDir(), fileName(key, index));
    }

    public static boolean deleteDirectory(String dir) {
        return FileUtils.delete(new File(dir));
    }

    /**
     * The check value sent as center.sc next to center.id.
     */
    public static String getCheckMD5(String userId) {
        return MD5Util.str2Md5(userId);
    }
}
