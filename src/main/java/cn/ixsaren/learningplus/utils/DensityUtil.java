/*
 * Reads screen size, density and the status bar height from the display metrics and resources, and
 * converts dp to pixels.
 */
package cn.ixsaren.learningplus.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; the result is 0 when no
        // such resource is found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, which gives 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }
}
