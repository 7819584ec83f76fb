/*
 * Tests drive the home screen through Robolectric after `login()`, reading its widgets and the
 * intents it fires. They cover tab switching, the dashboard's unread count, banner and menu, the
 * automatic update download and the exit dialog. Pending intents and started services are drained
 * or skipped until the one under test appears, so each assertion checks the intent it expects. The
 * `MyApplication.isUpdata` flag is static, so each test that depends on the update dialog sets it
 * before logging in.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.db.dao.HomeMenuDao;
import cn.ixsaren.learningplus.service.LoadResourceService;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The home screen's tabs, dashboard, update check and leaving. */
public class HomeJobTest extends AppTest {

    // The five bottom tabs switch the pages.
    @Test
    public void fiveTabsSwitchPages() {
        HomeActivity home = login();
        CustomViewPager pager = home.findViewById(R.id.train_home_viewPager);
        // Tabs are listed so that clicking tab i should show page (i + 1) % 5: lesson center gives
        // page 1, information gives page 4, and home wraps to page 0.
        int[] tabs = {R.id.train_rb_lesson_center, R.id.train_rb_circle, R.id.train_rb_knowledges, R.id.train_rb_information, R.id.train_rb_home};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            assertEquals((i + 1) % 5, pager.getCurrentItem());
        }
    }

    // Unread count, banner and the fetched menu; each item opens its screen; reading a message lowers the count.
    @Test
    public void dashboardShowsCountBannerAndStoredMenuWhoseItemsOpenTheirScreens() {
        HomeActivity home = login();
        GridView menu = home.findViewById(R.id.gv_home_menu);
        // The count, banner and stored-menu assertions run only after the adapter holds all nine
        // fetched items.
        waitFor("the menu", () -> menu.getAdapter().getCount() == 9);
        assertEquals("12", text(home, R.id.tv_msg_count));
        assertEquals("学习平台新版上线", text(home, R.id.tv_banner_title));
        // The fetched menu is also stored in the local database under user id "1".
        assertEquals(9, new HomeMenuDao(home).getHomeMenuDatasByUserId("1").size());
        assertEquals(1, SharedPrefUtils.readIntFromSP(home, "train_home_fn_version", -1));
        // The order must match the menu's adapter positions 0 to 8, since item i is checked
        // against the screen at index i.
        List<Class<?>> screens = Arrays.asList(HomeMsgActivity.class, TrainExamActivity.class, HomeWorkActivity.class,
                MyNotesActivity.class, MyHistoryActivity.class, UserCollectActivity.class, DownloadVideoActivityNew.class,
                HomeSettingActivity.class, TrainWebBrowserActivity.class);
        // Intents already fired during login are drained first, so each nextIntent below returns
        // the one fired by that item's click.
        ListAdapter items = menu.getAdapter();
        while (nextIntent(home) != null) ;
        for (int i = 0; i < 9; i++) {
            // The item view comes from the adapter itself rather than from visible children, so
            // all nine positions can be clicked.
            menu.performItemClick(items.getView(i, null, menu), i, i);
            assertEquals(screens.get(i).getName(), nextIntent(home).getComponent().getClassName());
        }

        click(home, R.id.fl_home_msg);
        Intent toMsgs = nextIntent(home);
        // Starting the captured intent builds the message screen the same way home asked for it.
        HomeMsgActivity msgs = (HomeMsgActivity) start(toMsgs);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        waitFor("the messages", () -> list.getRefreshableView().getCount() > 2);
        list.getRefreshableView().performItemClick(null, 1, 1);
        next(msgs, MsgDetailActivity.class);
        // Reading one message should leave 11 unread rows for user 1 in the server's data, down
        // from twelve.
        waitFor("the message read", () -> server.data().getJSONArray("messages").toJavaList(JSONObject.class).stream()
                .filter(m -> m.getIntValue("user_id") == 1 && m.getIntValue("is_read") == 0).count() == 11);
        click(msgs, R.id.back);
        // The message screen's result code is handed back to home by hand; the unread count only
        // refreshes after home receives it.
        shadowOf(home).receiveResult(toMsgs, shadowOf(msgs).getResultCode(), null);
        waitFor("the lower count", () -> text(home, R.id.tv_msg_count).equals("11"));
    }

    // Home's automatic check offers the newer version; confirming downloads the APK and asks to install it.
    @Test
    public void automaticCheckOffersUpdateWhoseDownloadAsksToInstall() throws Exception {
        MyApplication.isUpdata = true; // a fresh process
        login();
        waitFor("the update dialog", () -> dialog() != null);
        assertEquals("发现新版本 1.1.0，是否现在更新？", dialogText(android.R.id.message));
        // button1 is the dialog's positive button, which confirms the update.
        click(dialog().findViewById(android.R.id.button1));
        Intent start;
        // Other services may start after login, so started services are skipped until
        // LoadResourceService comes up.
        do start = shadowOf(MyApplication.context).getNextStartedService();
        while (!start.getComponent().getClassName().equals(LoadResourceService.class.getName()));
        // The service is built and given one start command with startId 1, which runs the
        // download.
        Robolectric.buildService(LoadResourceService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it last read, for the asserts
        // below.
        waitFor("the install request", () -> (install[0] = shadowOf(MyApplication.context).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded APK must have the same byte length as the file the server serves.
        assertEquals(new File("stubs/server/files/learningplus.apk").length(), apk.length());
        // config.txt beside the APK holds the version without dots, "110" for 1.1.0.
        assertEquals("110", new String(Files.readAllBytes(new File(apk.getParentFile(), "config.txt").toPath())).trim());
    }

    // Back on home asks, and confirming leaves to the phone's home.
    @Test
    public void backAsksThenLeavesToPhoneHome() {
        MyApplication.isUpdata = false; // checked already: no update dialog in the way
        HomeActivity home = login();
        home.onBackPressed();
        assertEquals("确认要退出么？", dialogText(android.R.id.message));
        click(dialog().findViewById(android.R.id.button1));
        Intent out;
        // Intents are skipped until the one with CATEGORY_HOME, which sends the user to the
        // phone's home screen.
        do out = nextIntent(home);
        while (!out.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }


    /**
     * Reads the text of a view, by id, in the dialog currently shown.
     */
    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
