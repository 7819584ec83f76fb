/*
 * Each public method builds a toast through show, displays it at once and returns it; the methods
 * differ only in where the text comes from and in the duration.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast and returns it, so that the caller can cancel it.
 */
public class ToastUtils {

    public static Toast showToast(Context context, String msg) {
        return show(context, msg, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context context, int resId) {
        // The resource id is resolved to text with the same context before the toast is built.
        return show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static Toast showToastLong(Context context, String msg) {
        return show(context, msg, Toast.LENGTH_LONG);
    }

    private static Toast show(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
        return toast;
    }
}
