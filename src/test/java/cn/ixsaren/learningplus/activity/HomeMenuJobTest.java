/*
 * Tests open screens from the home menu and check what they show against the server's data:
 * messages, notes, browsing history and favourites. The `open` helper finds a menu item by its
 * visible title, clicks it and returns the activity it starts. The message tests also edit
 * `server.data()` directly, removing messages or checking flags, and `message` looks a row up by
 * its my_message_id. Lists are read with `rows`, `text`, `row` and `shows`, and each test waits
 * for loads to finish before it asserts.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.support.AppTest;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The home tab's menu: messages, notes, history and favourites. */
public class HomeMenuJobTest extends AppTest {

    // The unread tab pages through the twelve unread messages, the read tab shows the two read
    @Test
    public void messageTabsPageThroughUnreadAndRead() {
        HomeMsgActivity msgs = open(login(), "消息中心", HomeMsgActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        // The first unread page holds three rows, so the twelve unread messages span four pages.
        waitFor("the first unread page", () -> rows(list) == 3);
        assertEquals("问卷邀请", text(list, 0, R.id.tv_msg_title));
        // Paging continues until all twelve rows are loaded; the oldest message comes last, at
        // index 11.
        waitPaging("the other pages", msgs.getWindow().getDecorView(), () -> rows(list) == 12);
        assertEquals("欢迎加入学习平台", text(list, 11, R.id.tv_msg_title));
        click(msgs, R.id.rbtn_read_msg);
        waitFor("the read messages", () -> rows(list) == 2 && "密码修改成功".equals(text(list, 0, R.id.tv_msg_title)));
    }

    // A pull-up while the server is away leaves its page to the next pull-up
    @Test
    public void failedPullUpLeavesItsPageToTheNext() throws Exception {
        HomeMsgActivity msgs = open(login(), "消息中心", HomeMsgActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        waitFor("the first unread page", () -> rows(list) == 3);
        serverAway(() -> {
            pullUp(list);
            // Waiting for the refresh to end makes sure the failed request has finished before the
            // server is back.
            waitFor("the failed pull-up ended", () -> !list.isRefreshing());
        });
        pullUp(list);
        // Six rows after the next pull-up means the failed attempt did not advance the page, and
        // this pull loaded page 2.
        waitFor("the second page", () -> rows(list) == 6);
        // Index 3 is the first row of page 2.
        assertEquals("报名审核中", text(list, 3, R.id.tv_msg_title));
    }

    @Test
    public void emptyMessageTabsSayThereAreNone() {
        // With the messages array empty, both the unread and the read tab load nothing.
        server.data().getJSONArray("messages").clear();
        HomeMsgActivity msgs = open(login(), "消息中心", HomeMsgActivity.class);
        TextView empty = msgs.findViewById(R.id.empty_text);
        waitFor("no unread", () -> empty.isShown() && "您还没有未读消息".contentEquals(empty.getText()));
        click(msgs, R.id.rbtn_read_msg);
        waitFor("no read", () -> "您还没有已读消息".contentEquals(empty.getText()));
    }

    // An unread message opens, is marked read on the stand-in, and back removes it from the unread list and the count
    @Test
    public void openingUnreadMessageMarksItReadAndBackRemovesIt() {
        HomeActivity home = login();
        TextView count = home.findViewById(R.id.tv_msg_count);
        waitFor("12 unread", () -> "12".contentEquals(count.getText()));
        HomeMsgActivity msgs = open(home, "消息中心", HomeMsgActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        waitFor("the unread messages", () -> rows(list) == 3);
        // Tapping row 1 opens message 112, whose title is 问卷邀请.
        tap(list.getRefreshableView(), 1);
        MsgDetailActivity detail = next(msgs, MsgDetailActivity.class);
        waitFor("the message", () -> "问卷邀请".contentEquals(((TextView) detail.findViewById(R.id.tv_normal_title)).getText()));
        assertEquals("请填写培训满意度调查。", ((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString().trim());
        // is_read is compared as the string "1", read through getString.
        waitFor("read on the stand-in", () -> "1".equals(message(112).getString("is_read")));
        click(detail, R.id.back);
        back(detail, msgs);
        // The list stays at three rows: the read message drops out and the next unread one is
        // pulled in.
        waitFor("removed from the list and topped up", () -> rows(list) == 3 && !shows(list, "问卷邀请") && shows(list, "学习之星评选"));
        click(msgs, R.id.back);
        back(msgs, home);
        // Home's badge drops from 12 to 11 once the user is back.
        waitFor("11 unread", () -> "11".contentEquals(count.getText()));
    }

    // A message gone from the stand-in shows the retry text, with no parse-error toast
    @Test
    public void aMessageGoneFromTheServerShowsTheRetryText() {
        HomeMsgActivity msgs = open(login(), "消息中心", HomeMsgActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        waitFor("the unread messages", () -> rows(list) == 3);
        // Message 112 is removed only after the list has loaded, so its row is still there to tap
        // but the detail request finds nothing.
        server.data().getJSONArray("messages").remove(message(112));
        tap(list.getRefreshableView(), 1);
        MsgDetailActivity detail = next(msgs, MsgDetailActivity.class);
        TextView retry = detail.findViewById(R.id.ff_fail_text);
        waitFor("the retry text", () -> retry.isShown() && detail.getString(R.string.train_load_failed).contentEquals(retry.getText()));
        // The failure must show the retry text, not the parse-error toast.
        assertNotEquals("数据解析异常", toast());
    }

    // Deleting a message after the confirm removes it on the stand-in and from the list
    @Test
    public void deletingMessageAfterConfirmRemovesIt() {
        HomeMsgActivity msgs = open(login(), "消息中心", HomeMsgActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.msg_listview);
        waitFor("the unread messages", () -> rows(list) == 3);
        click(row(list, 1).findViewById(R.id.iv_msg_delete));
        assertEquals("确定要删除本条消息么？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(dialog().findViewById(android.R.id.button1));
        waitFor("deleted", () -> "消息删除成功".equals(toast()));
        // The deleted row was message 111, which must now be gone from the server's data.
        assertNull(message(111));
        // After the deletion a row from later pages fills the list back to three.
        waitFor("removed from the list and topped up", () -> rows(list) == 3 && !shows(list, "学习之星评选") && shows(list, "系统维护通知"));
        // 报名审核中 is the first row of page 2 in the paging test, so rows shifted forward after the
        // delete.
        assertTrue("the row that moved up to page 1", shows(list, "报名审核中"));
    }

    // My notes lists the notes; a search sends its key and shows matches or says none; deleting removes; an empty key leaves search
    @Test
    public void notesListSearchAndDelete() {
        MyNotesActivity notes = open(login(), "我的笔记", MyNotesActivity.class);
        PullToRefreshListView list = notes.findViewById(R.id.my_notes_listview);
        TextView none = notes.findViewById(R.id.ff_fail_text);
        waitFor("the three notes", () -> rows(list) == 3 && list.isShown());
        assertEquals("项目计划", text(list, 0, R.id.tv_note_title));
        click(notes, R.id.iv_file_search);
        type(notes, R.id.edt_search, "考试");
        click(notes, R.id.tv_search);
        // A search with no match shows the empty text with the key in it.
        waitFor("no match", () -> none.isShown() && "找不到和考试相关的笔记".contentEquals(none.getText()));
        type(notes, R.id.edt_search, "沟通");
        click(notes, R.id.tv_search);
        waitFor("the match", () -> list.isShown() && rows(list) == 1);
        assertEquals("沟通的三个原则", text(list, 0, R.id.tv_note_title));
        click(row(list, 0).findViewById(R.id.iv_note_delete));
        click(dialog().findViewById(android.R.id.button1));
        waitFor("deleted", () -> none.isShown() && "您还没有笔记，快去写点吧。".contentEquals(none.getText()));
        // The delete reaches the server, leaving four notes there.
        assertEquals(4, server.data().getJSONArray("notes").size());
        // Searching with an empty key leaves search mode and brings back the normal title bar.
        type(notes, R.id.edt_search, "");
        click(notes, R.id.tv_search);
        assertTrue(notes.findViewById(R.id.ll_normal_title).isShown());
        assertFalse(notes.findViewById(R.id.ll_search_title).isShown());
    }

    // Deleting every loaded note asks again, and the note from the next page shows instead of the empty text
    @Test
    public void deletingTheLoadedNotesShowsTheNotesOfLaterPages() {
        MyNotesActivity notes = open(login(), "我的笔记", MyNotesActivity.class);
        PullToRefreshListView list = notes.findViewById(R.id.my_notes_listview);
        waitFor("the first page", () -> rows(list) == 3 && list.isShown());
        // Row 0 is deleted each time; the wait below lets the list update before the next title is
        // checked.
        for (String title : new String[] {"项目计划", "沟通的三个原则", "环境搭建要点"}) {
            assertEquals(title, text(list, 0, R.id.tv_note_title));
            click(row(list, 0).findViewById(R.id.iv_note_delete));
            click(dialog().findViewById(android.R.id.button1));
            waitFor(title + " deleted", () -> !title.equals(text(list, 0, R.id.tv_note_title)));
        }
        // Once all three loaded notes are gone, the first note of page 2 is loaded in their place.
        waitFor("the note of page 2", () -> "学习计划".equals(text(list, 0, R.id.tv_note_title)) && list.isShown());
        assertFalse(notes.findViewById(R.id.ff_fail_text).isShown());
    }

    // Browsing history shows MyData's rows with a date header per day and pages up once
    @Test
    public void historyShowsLocalRowsByDayAndPagesOnce() {
        MyHistoryActivity history = open(login(), "学习历史", MyHistoryActivity.class);
        PullToRefreshListView list = history.findViewById(R.id.my_history_listview);
        // History rows come from local data, so four rows are there at once with no wait.
        assertEquals(4, rows(list));
        assertEquals("安全生产基础知识", text(list, 0, R.id.tv_his_name));
        assertEquals("2017年03月08日  星期三", text(list, 0, R.id.tv_fromat_time));
        // A date header shows only on the first row of each day: rows 0 and 2 start a day, and row
        // 1 shares row 0's day.
        assertTrue(row(list, 0).findViewById(R.id.ll_his_date).isShown());
        assertFalse(row(list, 1).findViewById(R.id.ll_his_date).isShown());
        assertTrue(row(list, 2).findViewById(R.id.ll_his_date).isShown());
        pullUp(list);
        waitFor("the second page", () -> rows(list) == 6);
        assertEquals("财务知识普及", text(list, 5, R.id.tv_his_name));
        // After the second page, pull-to-refresh is disabled, so history loads more only once.
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }

    // Favourites list the user's shared files and topics
    @Test
    public void favouritesListFilesAndTopics() {
        UserCollectActivity collect = open(login(), "我的收藏", UserCollectActivity.class);
        View pages = collect.findViewById(R.id.train_collect_viewPager);
        // Only the user's favourite files are listed; 代码规范 is shared but not a favourite.
        waitFor("the favourite files", () -> shows(pages, "报销流程") && shows(pages, "架构分享"));
        assertFalse(shows(pages, "代码规范"));
        click(collect, R.id.rbtn_topic);
        waitFor("the favourite topic", () -> shows(pages, "布局总是错位怎么办"));
        assertFalse(shows(pages, "我的第一个安卓应用"));
    }

    /**
     * Linear scan of the server's messages by my_message_id; returns null when none matches, which
     * the delete test relies on.
     */
    private JSONObject message(int myMessageId) {
        for (Object m : server.data().getJSONArray("messages")) {
            if (((JSONObject) m).getIntValue("my_message_id") == myMessageId) return (JSONObject) m;
        }
        return null;
    }

    /** Taps the home menu's item with the title and returns the screen it opens. */
    static <T extends Activity> T open(HomeActivity home, String title, Class<T> screen) {
        GridView menu = home.findViewById(R.id.gv_home_menu);
        // A one-element array lets the lambda record the match; -1 means not found yet.
        int[] at = {-1};
        waitFor("the menu item " + title, () -> {
            // Only the grid's current child views are scanned, and the last child with a matching
            // title wins.
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (title.equals(firstText(menu.getChildAt(i)))) at[0] = i;
            }
            return at[0] >= 0;
        });
        // A child index counts from the first visible row, so adding getFirstVisiblePosition gives
        // the adapter position.
        menu.performItemClick(menu.getChildAt(at[0]), at[0] + menu.getFirstVisiblePosition(), 0);
        return next(home, screen);
    }
}
