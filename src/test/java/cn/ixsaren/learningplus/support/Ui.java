package cn.ixsaren.learningplus.support;

import static cn.ixsaren.learningplus.support.AppTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.bean.HotCourse;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reading and driving screens as a person would: list rows and texts, taps, finger drags, leaving a screen. */
public final class Ui {

    /** Taps the list's row at the position (the pull-to-refresh lists count their header as 0); returns its first text. */
    public static String tap(ListView lv, int position) {
        waitFor("row " + position, () -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
        return firstText(row);
    }

    public static String firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** Whether a shown view under root shows the text. */
    public static boolean shows(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    public static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of the view id on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The names of the courses that the list holds. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof HotCourse) names.add(((HotCourse) a.getItem(i)).getName());
        }
        return names;
    }

    /** The text of the view id in row i as the list shows it. */
    public static String text(PullToRefreshListView list, int i, int id) {
        ListView lv = list.getRefreshableView();
        if (rows(list) <= i) return null;
        return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
    }

    /** Row i of the list, scrolled into view. */
    public static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(i + 1);
        waitFor("row " + i + " shown", () -> lv.getFirstVisiblePosition() <= i + 1 && i + 1 <= lv.getLastVisiblePosition());
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /** A finger's drag across the view in ten moves. */
    public static void drag(View v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Drags the list up from bottom to top, as a finger would, until it loads more at its end. */
    public static void pullUp(PullToRefreshListView list) {
        int before = rows(list);
        for (int k = 0; k < 5; k++) {
            drag(list, 100, list.getHeight() - 5, 100, 5);
            if (list.isRefreshing() || rows(list) != before) return;
            waitFor("the scroll", () -> true);
        }
    }

    /** Waits until found holds, pulling up meanwhile, a page at a time, the shown lists under root that have more pages. */
    public static void waitPaging(String what, View root, BooleanSupplier found) {
        while (true) {
            waitFor(what, () -> found.getAsBoolean() || paging(root) != null);
            if (found.getAsBoolean()) return;
            PullToRefreshListView list = paging(root);
            int before = rows(list);
            pullUp(list);
            waitFor(what + ": the next page", () -> rows(list) > before || list.getMode() != PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /** A shown list under v that loads more when pulled up, or null. */
    private static PullToRefreshListView paging(View v) {
        if (v instanceof PullToRefreshListView && v.isShown() && !((PullToRefreshListView) v).isRefreshing()
                && ((PullToRefreshListView) v).getMode() == PullToRefreshBase.Mode.PULL_FROM_END) return (PullToRefreshListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PullToRefreshListView list = paging(((ViewGroup) v).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** The screen has finished; its caller receives its result as from the system. */
    public static void back(Activity screen, Activity caller) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
