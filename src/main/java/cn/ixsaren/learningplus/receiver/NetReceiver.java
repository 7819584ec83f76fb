/*
 * Turns each connectivity broadcast into a single number for the one registered listener: the
 * active network's type when it is connected, otherwise 0.
 */
package cn.ixsaren.learningplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes: 1 for WIFI, 2 for mobile, 0 for none.
 */
public class NetReceiver extends BroadcastReceiver {

    public interface CheckNetWorkState {
        void setNetState(int netState);
    }

    private CheckNetWorkState listener;

    public void setCheckNetWorkStateListener(CheckNetWorkState listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is ignored, so setCheckNetWorkStateListener must be
        // called before changes are seen.
        if (listener == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int state = 0;
        if (info != null && info.isConnected()) {
            // Any connected network that is not WIFI, such as ethernet, also counts as 2.
            state = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        listener.setNetState(state);
    }
}
