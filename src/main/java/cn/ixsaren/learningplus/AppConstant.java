package cn.ixsaren.learningplus;

import android.os.Environment;

/**
 * The app's directories on external storage; each ends with "/".
 */
public class AppConstant {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/learningPlus/";

    /** 安装包下载目录 */
    public static final String FILE_PATH = ROOT + "apk/";

    /** 欢迎页图片目录 */
    public static final String WELCOME_IMG_PATH = ROOT + "welcome/";
}
