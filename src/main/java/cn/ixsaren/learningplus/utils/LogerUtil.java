package cn.ixsaren.learningplus.utils;

import android.util.Log;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.db.dao.ErrorLogDao;

/**
 * 日志工具: prints only while isLogOn; the forms with an exception type (SysProperty.ExceptionLogEnum)
 * also keep the error in T_ErrorLog. Never throws, since it is called from catch blocks.
 */
public class LogerUtil {

    public static boolean isLogOn = true;
    private static boolean saving;

    public static void d(String tag, String msg) {
        if (isLogOn) Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (isLogOn) Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (isLogOn) Log.e(tag, "" + msg);
    }

    public static void e(String tag, Throwable ex, int type) {
        e(tag, String.valueOf(ex), type);
    }

    public static void e(String tag, String msg, int type) {
        e(tag, msg);
        synchronized (LogerUtil.class) {
            // A failing insert may log again on this thread; that inner call is not stored.
            if (saving || MyApplication.context == null) return;
            saving = true;
            try {
                ErrorLogDao.addLog(tag + ": " + msg, type);
            } catch (Exception ignored) {
            } finally {
                saving = false;
            }
        }
    }
}
