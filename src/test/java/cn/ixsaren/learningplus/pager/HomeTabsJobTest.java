package cn.ixsaren.learningplus.pager;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.BigPhotoActivity;
import cn.ixsaren.learningplus.activity.HomeActivity;
import cn.ixsaren.learningplus.support.AppTest;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The home screen's circle, knowledge and information tabs and the screens they open. */
public class HomeTabsJobTest extends AppTest {

    // J36: the circle tab lists topics newest first, hottest first, a page at a time
    @Test
    public void circleTabListsTopicsNewestOrHottestPageByPage() {
        server.data().put("pageSize", 2);
        HomeActivity home = login();
        click(home, R.id.train_rb_circle);
        PullToRefreshListView list = list(home, "话题");
        waitFor("two topics", () -> rows(list) == 2);
        assertEquals("周末读书会报名", text(list, 0, R.id.tv_topic_title));
        pullUp(list);
        waitFor("the second page", () -> rows(list) == 3);
        assertEquals("我的第一个安卓应用", text(list, 2, R.id.tv_topic_title));
        click(home.findViewById(R.id.rb_list_hot));
        waitFor("the hottest first", () -> "布局总是错位怎么办".equals(text(list, 0, R.id.tv_topic_title)));
    }

    // J37: a topic's picture opens the viewer at that picture; a swipe moves, a tap closes it
    @Test
    public void topicPictureOpensViewerThatSwipesAndClosesOnTap() {
        HomeActivity home = login();
        click(home, R.id.train_rb_circle);
        PullToRefreshListView list = list(home, "话题");
        waitFor("the topics", () -> rows(list) == 3);
        click(((ViewGroup) row(list, 2).findViewById(R.id.ll_topic_pics)).getChildAt(1));
        BigPhotoActivity photos = next(home, BigPhotoActivity.class);
        ViewPager pager = photos.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        drag(pager, 20, 200, pager.getWidth() - 20, 200);
        waitFor("the first picture", () -> pager.getCurrentItem() == 0);
        View first = page(pager, "1/2");
        waitFor("the picture loaded", () -> first.findViewById(R.id.photoview).isShown());
        click(first.findViewById(R.id.photoview));
        assertTrue(photos.isFinishing());
    }

    /** The list of the home tab whose bar has the title. */
    static PullToRefreshListView list(HomeActivity home, String title) {
        ViewGroup pages = home.findViewById(R.id.train_home_viewPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView t = pages.getChildAt(i).findViewById(R.id.tv_list_title);
            if (t != null && title.contentEquals(t.getText())) return pages.getChildAt(i).findViewById(R.id.mlistview);
        }
        throw new AssertionError("no tab " + title);
    }

    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of the view id in row i as the list shows it. */
    static String text(PullToRefreshListView list, int i, int id) {
        ListView lv = list.getRefreshableView();
        if (rows(list) <= i) return null;
        return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
    }

    /** The viewer's page that counts itself as position. */
    static View page(ViewPager pager, String position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.contentEquals(((TextView) page.findViewById(R.id.tv_pics_position)).getText())) return page;
        }
        throw new AssertionError("no page " + position);
    }

    /** Row i of the list, scrolled into view. */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(i + 1);
        waitFor("row " + i + " shown", () -> lv.getFirstVisiblePosition() <= i + 1 && i + 1 <= lv.getLastVisiblePosition());
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /** A finger's drag across the view in ten moves. */
    static void drag(View v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Drags the list up from bottom to top, as a finger would, until it reloads at its end. */
    static void pullUp(PullToRefreshListView list) {
        for (int k = 0; k < 5 && !list.isRefreshing(); k++) {
            drag(list, 100, list.getHeight() - 5, 100, 5);
            waitFor("the drag", () -> true);
        }
    }
}
