package cn.ixsaren.learningplus.utils;

import cn.ixsaren.learningplus.MyApplication;

/**
 * Where the pictures of a module (by its code) are kept, and the saved path of its picture.
 */
public class ImgResourceUtil {

    public static String getPathByCode(String moduleCode) {
        return MyApplication.context.getFilesDir().getAbsolutePath() + "/resource/" + moduleCode + "/";
    }

    public static void saveResourcePrefPathByCode(String moduleCode, String fullPath) {
        SharedPrefUtils.writeStringToSP(MyApplication.context, moduleCode, fullPath);
    }

    public static String readResourcePrefPathByCode(String moduleCode) {
        return SharedPrefUtils.readStringFromSP(MyApplication.context, moduleCode);
    }
}
