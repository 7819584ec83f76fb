package cn.ixsaren.learningplus.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Screen-size helpers and the paging state of pull-to-refresh lists.
 */
public class UIUtil {

    public static int getSmallestScreenWithDp(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp;
    }

    /** Columns of the picture grid: one per 90 dp of screen width, at least 3. */
    public static int getGridViewNumColumns(Activity activity) {
        return Math.max(3, activity.getResources().getConfiguration().screenWidthDp / 90);
    }

    /** On the last page pulling up stops and the no-more footer shows; before it, pulling up loads the next page. */
    public static void selectorMode(int currentPage, int totPage, PullToRefreshListView listView) {
        if (currentPage >= totPage) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.isShowNoMoreView(true);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.isShowNoMoreView(false);
        }
    }

    /** Scrolls to the first row when the list is visible and has rows. */
    public static void setSelectionTop(PullToRefreshListView listView, Adapter adapter) {
        if (listView.getVisibility() == View.VISIBLE && adapter.getCount() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
    }
}
