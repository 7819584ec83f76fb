/*
 * Reports the network state. The type name comes from NetUtil, and the Wi-Fi and mobile checks ask
 * network for the NetworkInfo of one transport type. A missing connectivity service or missing
 * info always counts as not connected.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class TrainNetUtils {

    /** @return "WIFI", "MOBILE" or "unknown" */
    public static String getNetWorkType(Context context) {
        return NetUtil.getNetworkType(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = network(context, ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = network(context, ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /** @return true while mobile data is switched on and still connecting */
    public static boolean isMobileOpen(Context context, Object unused) {
        NetworkInfo info = network(context, ConnectivityManager.TYPE_MOBILE);
        // True only in the connecting phase; once mobile data is fully connected, this returns
        // false.
        return info != null && info.isConnectedOrConnecting() && !info.isConnected();
    }

    private static NetworkInfo network(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null here, so the lookup returns null and each caller treats
        // that as not connected.
        return cm == null ? null : cm.getNetworkInfo(type);
    }
}
