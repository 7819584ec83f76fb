/*
 * Drives the home screen's circle, knowledge and information tabs against the stub server, and the
 * screens they open: the picture viewer, the web browser and a person's page. The home view
 * pager's children are found through tab, by the title in each tab's bar, and tab, list and loaded
 * are package-level so other tests in this package can use them. Each step waits for the list to
 * change, because paging, sorting and filtering all reload it asynchronously.
 */
package cn.ixsaren.learningplus.pager;

import static cn.ixsaren.learningplus.support.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.BigPhotoActivity;
import cn.ixsaren.learningplus.activity.HomeActivity;
import cn.ixsaren.learningplus.activity.TrainPersonalInformationActivity;
import cn.ixsaren.learningplus.activity.TrainWebBrowserActivity;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.view.MyWebview;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The home screen's circle, knowledge and information tabs and the screens they open. */
public class HomeTabsJobTest extends AppTest {

    // The circle tab lists topics newest first, hottest first, a page at a time
    @Test
    public void circleTabListsTopicsNewestOrHottestPageByPage() {
        // A page size of 2 in the stub data splits the three topics into two pages.
        server.data().put("pageSize", 2);
        HomeActivity home = login();
        click(home, R.id.train_rb_circle);
        PullToRefreshListView list = list(home, "话题");
        waitFor("two topics", () -> rows(list) == 2);
        assertEquals("周末读书会报名", text(list, 0, R.id.tv_topic_title));
        // Pulling up loads the next page, adding the third topic.
        pullUp(list);
        waitFor("the second page", () -> rows(list) == 3);
        assertEquals("我的第一个安卓应用", text(list, 2, R.id.tv_topic_title));
        // The hot button reorders the topics, putting the hottest first.
        click(tab(home, "话题").findViewById(R.id.rb_list_hot));
        waitFor("the hottest first", () -> "布局总是错位怎么办".equals(text(list, 0, R.id.tv_topic_title)));
    }

    // A topic's picture opens the viewer at that picture; a swipe moves, a tap closes it
    @Test
    public void topicPictureOpensViewerThatSwipesAndClosesOnTap() {
        HomeActivity home = login();
        click(home, R.id.train_rb_circle);
        PullToRefreshListView list = list(home, "话题");
        waitFor("the topics", () -> rows(list) == 3);
        // The second picture of the third topic.
        click(((ViewGroup) row(list, 2).findViewById(R.id.ll_topic_pics)).getChildAt(1));
        BigPhotoActivity photos = next(home, BigPhotoActivity.class);
        ViewPager pager = photos.findViewById(R.id.pager);
        // The viewer opens at the tapped picture, index 1.
        assertEquals(1, pager.getCurrentItem());
        // A drag from left to right moves back to the previous picture.
        drag(pager, 20, 200, pager.getWidth() - 20, 200);
        waitFor("the first picture", () -> pager.getCurrentItem() == 0);
        // The pager keeps neighbouring pages as children, so the page is found by its "1/2" label.
        View first = page(pager, "1/2");
        waitFor("the picture loaded", () -> first.findViewById(R.id.photoview).isShown());
        click(first.findViewById(R.id.photoview));
        // A tap on the picture finishes the viewer.
        assertTrue(photos.isFinishing());
    }

    // The knowledge tab lists shared files newest or hottest, narrowed by a folder and a format; a file opens in the browser
    @Test
    public void knowledgeTabNarrowsFilesByFolderAndFormatAndOpensOne() {
        HomeActivity home = login();
        click(home, R.id.train_rb_knowledges);
        View tab = tab(home, "共享资料");
        PullToRefreshListView list = tab.findViewById(R.id.mlistview);
        // Five files, newest first, with 架构分享 on top.
        waitPaging("the files newest first", tab, () -> rows(list) == 5 && "架构分享".equals(text(list, 0, R.id.tv_file_name)));
        click(tab.findViewById(R.id.rb_list_hot));
        waitFor("the hottest first", () -> "报销流程".equals(text(list, 0, R.id.tv_file_name)));
        click(tab.findViewById(R.id.tv_list_category));
        ListView one = tab.findViewById(R.id.lv_category_one), two = tab.findViewById(R.id.lv_category_two);
        waitFor("the folders", () -> one.getCount() == 3);
        // Choosing a first-level folder fills the second list, whose row 1 is returned as 人事制度.
        tap(one, 1);
        assertEquals("人事制度", tap(two, 1));
        waitFor("the folder's files", () -> rows(list) == 2 && "考勤管理办法".equals(text(list, 0, R.id.tv_file_name)));
        click(tab.findViewById(R.id.tv_list_format));
        // Format row 4 is xls, leaving a single file.
        assertEquals("xls", tap(tab.findViewById(R.id.lv_format_view), 4));
        waitFor("the xls file", () -> rows(list) == 1 && "入职登记表".equals(text(list, 0, R.id.tv_file_name)));
        // Refreshable view position 1 is the first row, the only xls file, which opens as file id
        // 5.
        tap(list.getRefreshableView(), 1);
        TrainWebBrowserActivity web = next(home, TrainWebBrowserActivity.class);
        assertEquals(server.baseUrl() + "/appws/web/sharefile.action?id=5", loaded(web));
    }

    // The information tab lists articles by category; an article opens in the browser
    @Test
    public void informationTabListsArticlesByCategoryAndOpensOne() {
        HomeActivity home = login();
        TrainWebBrowserActivity web = openRecommendedArticle(home);
        assertEquals(server.baseUrl() + "/appws/web/article.action?id=3", loaded(web));
        // The browser's title bar shows the article's title.
        assertEquals("学习园地：时间管理", ((TextView) web.findViewById(R.id.tv_webbrowser_title)).getText().toString());
    }

    /** All four articles, then the recommended two; the second opens. */
    private TrainWebBrowserActivity openRecommendedArticle(HomeActivity home) {
        click(home, R.id.train_rb_information);
        View tab = tab(home, "资讯");
        PullToRefreshListView list = tab.findViewById(R.id.mlistview);
        waitPaging("all articles", tab, () -> rows(list) == 4);
        click(tab.findViewById(R.id.tv_list_category));
        // Category row 2 is 推荐文章, leaving two articles.
        assertEquals("推荐文章", tap(tab.findViewById(R.id.lv_format_view), 2));
        waitFor("the recommended articles", () -> rows(list) == 2 && "学习平台新版上线".equals(text(list, 0, R.id.tv_article_title)));
        // Position 2 is the second recommended article, which opens as article id 3.
        tap(list.getRefreshableView(), 2);
        return next(home, TrainWebBrowserActivity.class);
    }

    // A page's ICON call opens the person's page with their info, courses and topics
    @Test
    @Config(qualifiers = "h800dp")
    public void browserIconOpensPersonWithCoursesAndTopics() throws Exception {
        TrainWebBrowserActivity web = openRecommendedArticle(login());
        // Robolectric's WebView shadow returns the object the page registered under the name
        // "close".
        Object bridge = shadowOf(((MyWebview) web.findViewById(R.id.content_mywebview)).getWebView()).getJavascriptInterface("close");
        // Runs the bridge call on a thread of its own, as a page's JavaScript call would arrive,
        // and join waits for it to finish.
        Thread page = new Thread(() -> ((TrainWebBrowserActivity.CloseForJS) bridge).close("ICON", "1"));
        page.start();
        page.join();
        TrainPersonalInformationActivity person = next(web, TrainPersonalInformationActivity.class);
        // contentEquals compares with the CharSequence the TextView holds.
        waitFor("the person's info", () -> "张三".contentEquals(((TextView) person.findViewById(R.id.tv_train_user_name)).getText()));
        ViewGroup root = person.findViewById(R.id.cp_train_perinfo_viewpager);
        // The person's courses list includes courses from more than one category.
        waitFor("the person's courses", () -> shows(root, "安卓开发入门") && shows(root, "项目管理实战"));
        click(person, R.id.rb_train_circle);
        waitFor("the person's topics", () -> shows(root, "我的第一个安卓应用"));
        // Only this person's topics are listed, so another author's topic is absent.
        assertFalse(shows(root, "布局总是错位怎么办"));
    }

    /** The home tab whose bar has the title. */
    static View tab(HomeActivity home, String title) {
        // Tabs are children of the home pager; the one whose tv_list_title matches is returned.
        ViewGroup pages = home.findViewById(R.id.train_home_viewPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView t = pages.getChildAt(i).findViewById(R.id.tv_list_title);
            if (t != null && title.contentEquals(t.getText())) return pages.getChildAt(i);
        }
        // Fails the test when no tab carries this title.
        throw new AssertionError("no tab " + title);
    }

    static PullToRefreshListView list(HomeActivity home, String title) {
        return tab(home, title).findViewById(R.id.mlistview);
    }

    static String loaded(TrainWebBrowserActivity web) {
        // The last URL loaded into the browser's inner WebView, as recorded by Robolectric.
        return shadowOf(((MyWebview) web.findViewById(R.id.content_mywebview)).getWebView()).getLastLoadedUrl();
    }

    /** The viewer's page that counts itself as position. */
    static View page(ViewPager pager, String position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.contentEquals(((TextView) page.findViewById(R.id.tv_pics_position)).getText())) return page;
        }
        throw new AssertionError("no page " + position);
    }
}
