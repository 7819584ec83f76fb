package cn.ixsaren.learningplus.utils;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Waits the given milliseconds off the main thread, then calls runOnUiThread on it.
 */
public abstract class DelayTask extends AsyncTask<Long, Void, Void> {

    @Override
    protected Void doInBackground(Long... millis) {
        SystemClock.sleep(millis[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        runOnUiThread();
    }

    protected abstract void runOnUiThread();
}
