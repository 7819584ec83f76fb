/*
 * Exercises course search through the real screens. Each test logs in, opens the search screen
 * from the course tab's icon through openSearch, and then searches either by a typed key or by
 * tapping a tag. It then checks the result list, the course detail that opens and the stored key
 * history. Paging is checked by pulling up the result list, once while the server is away.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.names;
import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.support.Ui;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Searching courses by key or tag from the course tab's search icon, with the key history. */
public class SearchJobTest extends AppTest {

    @Test
    public void searchIconShowsTagsAndAKeyFindsItsCourseWhichOpens() {
        // The icon opens the search screen with the stand-in's tags; a typed key shows the matching course
        SearchInputActivity input = openSearch(login());
        ViewGroup tags = input.findViewById(R.id.awll_search_tab);
        // The tag row fills asynchronously, so the test waits for all four tags before reading the
        // first one.
        waitFor("the tags", () -> tags.getChildCount() == 4);
        assertEquals("安卓", ((TextView) tags.getChildAt(0)).getText().toString());

        type(input, R.id.edt_search, "安卓");
        assertEquals("搜索", text(input, R.id.tv_search));
        click(input, R.id.tv_search);
        SearchResultActivity result = next(input, SearchResultActivity.class);
        ListView list = result.findViewById(android.R.id.list);
        waitFor("the match", () -> names(list).equals(List.of("安卓开发入门")));
        list.performItemClick(null, 1, 1);
        TrainCourseDetailActivity detail = next(result, TrainCourseDetailActivity.class);
        waitFor("the course", () -> "安卓开发入门".equals(text(detail, R.id.tv_course_name)));
    }

    @Test
    public void historyKeepsTheLastFiveNewestFirstAndClearsAMissSaysNotFoundAndATagSearchesAnEmptyKey() {
        HomeActivity home = login();
        // Six searches make the history overflow. The key that matches nothing also checks the
        // not-found text.
        for (String key : new String[] {"a", "b", "c", "d", "e", "无此课"}) {
            SearchInputActivity input = openSearch(home);
            type(input, R.id.edt_search, key);
            click(input, R.id.tv_search);
            SearchResultActivity result = next(input, SearchResultActivity.class);
            if (key.equals("无此课")) {
                waitFor("not found", () -> "没有找到'无此课'相关的课程".equals(text(result, R.id.tv_no_data)));
            }
        }
        SearchInputActivity input = openSearch(home);
        ListView history = input.findViewById(R.id.lv_my_search_history);
        List<String> keys = new ArrayList<>();
        // Items are read from the adapter rather than from drawn rows, so rows that are off screen
        // still count.
        for (int i = 0; i < history.getAdapter().getCount(); i++) keys.add((String) history.getAdapter().getItem(i));
        // Six keys, a through 无此课, leave 无此课, e, d, c, b. The oldest key, a, is dropped.
        assertEquals(List.of("无此课", "e", "d", "c", "b"), keys);

        click(input, R.id.tv_delete_search_history);
        assertEquals(View.GONE, input.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals("取消", text(input, R.id.tv_search));
        click(input, R.id.tv_search);
        assertTrue("an empty key with 取消 closes", input.isFinishing());

        input = openSearch(home);
        // The history section is still hidden after reopening, so the clearing was stored and not
        // just hidden on screen.
        assertEquals(View.GONE, input.findViewById(R.id.ll_search_history).getVisibility());
        ViewGroup tags = input.findViewById(R.id.awll_search_tab);
        waitFor("the tags", () -> tags.getChildCount() == 4);
        click(tags.getChildAt(1));
        SearchResultActivity result = next(input, SearchResultActivity.class);
        // The wait pages the list while it runs, so all five courses can arrive across pages.
        Ui.waitPaging("a tag sends an empty key: all courses", result.getWindow().getDecorView(), () -> names(result.findViewById(android.R.id.list)).size() == 5);
    }

    @Test
    public void aPullUpThatFailsEndsAndOnceTheServerIsBackTheNextPullLoadsTheSamePage() throws Exception {
        // Paging: a tag's search lists all courses; a pull-up while the server is down ends, the next one brings page 2
        SearchInputActivity input = openSearch(login());
        ViewGroup tags = input.findViewById(R.id.awll_search_tab);
        waitFor("the tags", () -> tags.getChildCount() == 4);
        click(tags.getChildAt(1));
        ListView list = next(input, SearchResultActivity.class).findViewById(android.R.id.list);
        // The ListView sits inside the pull-to-refresh wrapper, and pulling that wrapper up
        // requests the next page.
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        // Page 1 holds three of the five courses, so page 2 must add the remaining two.
        waitFor("page 1", () -> names(list).size() == 3);
        // The failed pull must end its refreshing state. The next pull must then ask for page 2
        // again instead of skipping it, and the ordered five names confirm this.
        serverAway(() -> {
            Ui.pullUp(pull);
            waitFor("the failed pull", () -> !pull.isRefreshing());
        });
        Ui.pullUp(pull);
        waitFor("page 2", () -> names(list).size() == 5);
        assertEquals(List.of("安卓开发入门", "高效沟通", "项目管理实战", "财务报表分析", "数据分析进阶"), names(list));
    }

    private SearchInputActivity openSearch(HomeActivity home) {
        click(home, R.id.train_rb_lesson_center);
        // The search icon is looked up under the pager's parent, which limits the lookup to the
        // course tab's layout.
        View tab = (View) home.findViewById(R.id.train_course_viewPager).getParent();
        click(tab.findViewById(R.id.iv_search));
        return next(home, SearchInputActivity.class);
    }
}
