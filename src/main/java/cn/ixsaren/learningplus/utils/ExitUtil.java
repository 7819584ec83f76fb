/*
 * One shared registry where activities add and remove themselves, so that all of them, or all of
 * one class, can be finished at once. Every change to the list is synchronized on the instance.
 */
package cn.ixsaren.learningplus.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that they can be closed together.
 */
public class ExitUtil {

    private static final ExitUtil instance = new ExitUtil();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitUtil getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        // Iterates a copy so the list is not changed during the walk if finishing an activity
        // leads to remove being called.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // The class must match exactly: instances of subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public void exit() {
        finishAll();
    }
}
