/*
 * Robolectric tests that log in, open a course from the lesson-centre list and check the course
 * detail screen against the data the test server holds. They cover hour rows, playback order, pay
 * and sign-up gating, and live hours. They also cover document and exam pages in
 * TrainWebBrowserActivity, the page's JavaScript bridge, evaluations and discussions. Several
 * tests edit server.data() before opening a screen, so the next request sees the change. Page
 * results reach the detail screen through back(), and status() and progress() read what the server
 * recorded for user 1.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.bean.HotCourse;
import cn.ixsaren.learningplus.bean.HotTopic;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.support.Ui;
import cn.ixsaren.learningplus.view.MyWebview;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The course detail screen, its hours' players and pages, the pages' bridge, reviews and discussions. */
public class CourseDetailJobTest extends AppTest {

    @Test
    public void detailShowsHeaderAndHoursWithSectionsAndACourseWithoutHoursSaysSo() {
        // The header, the hour list with its section rows; no hours shows 暂无课程目录
        HomeActivity home = login();
        TrainCourseDetailActivity detail = open(home, "安卓开发入门");
        assertEquals("开始学习", text(detail, R.id.tv_begin_study));
        ListView hours = hours(detail);
        // The count includes section rows, which sit at positions 0 and 4 here.
        assertEquals(11, hours.getAdapter().getCount());
        assertEquals("第一章 基础", rowText(hours, 0, R.id.tv_name));
        assertEquals("1.1 开发环境", rowText(hours, 1, R.id.tv_course_video_name));
        assertEquals("第二章 进阶", rowText(hours, 4, R.id.tv_name));
        assertFalse("a section row is not clickable", hours.getAdapter().isEnabled(4));
        // The adapter reuses convertView, so each of these positions is drawn into a new row and
        // into rows first bound to a video (1) and an exam (3). This checks that the icon and
        // status views turned on for those types are hidden again.
        for (int liveCoursewareOther : new int[] {6, 8, 10}) { // no download icon or status, on a new row or a video's or exam's recycled row
            for (View old : new View[] {null, hours.getAdapter().getView(1, null, hours), hours.getAdapter().getView(3, null, hours)}) {
                View row = hours.getAdapter().getView(liveCoursewareOther, old, hours);
                assertEquals("no download icon", View.GONE, row.findViewById(R.id.fl_video_status).getVisibility());
                assertEquals("no status", View.GONE, row.findViewById(R.id.tv_course_type).getVisibility());
            }
        }

        // Emptying course 2's hours in the server data before opening it makes the detail screen
        // load an empty hour list.
        course("2").getJSONArray("hours").clear();
        TrainCourseDetailActivity empty = open(home, "高效沟通");
        waitFor("the empty text", () -> "暂无课程目录".equals(text(empty, R.id.tv_no_data)));
    }

    @Test
    public void beginStudyResumesTheLastVideoAndTheEndPlaysTheNextUntilTheLast() {
        // 开始学习 plays the last video from last_time; at its end the next hour plays; after the last, 没有下一个课时了
        JSONObject course = course("1");
        // Giving hours 1007 and 1008 files makes them the next hours that playback moves on to
        // after the resumed video.
        hour(course, "1007").put("file", "/files/live1007.mp4");
        hour(course, "1008").put("file", "/files/live1008.mp4");
        hour(course, "1008").put("live_status", "R");
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        // Waits for the hour list so the begin button acts on loaded hours.
        hours(detail);
        click(detail, R.id.tv_begin_study);
        VideoView video = detail.findViewById(R.id.vv_course);
        ShadowVideoView player = shadowOf(video);
        // The expected path is the server base URL plus the hour's relative file path, and the
        // position checked next is where playback resumed.
        waitFor("the last video", () -> (server.baseUrl() + "/files/lesson.mp4").equals(player.getVideoPath()));
        assertEquals(1000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        for (String next : new String[] {"live1007", "live1008"}) {
            // Calling the completion listener directly acts as the end of the current video, which
            // makes the screen move to the next hour.
            player.getOnCompletionListener().onCompletion(null);
            assertEquals("自动为您播放下一个课时", toast());
            waitFor(next, () -> (server.baseUrl() + "/files/" + next + ".mp4").equals(player.getVideoPath()));
        }
        // After 1008 no hour follows, so this completion only shows the end toast.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("没有下一个课时了", toast());
    }

    @Test
    public void aPaidCourseAsksToPayAFreeOneToSignUpAndABoughtOnePlays() {
        HomeActivity home = login();
        // The expected texts come from string resources, so the assertions follow the app's own
        // wording.
        String pay = home.getString(R.string.course_need_pay), signUp = home.getString(R.string.course_need_signup);
        TrainCourseDetailActivity paid = open(home, "财务报表分析");
        assertEquals(pay, text(paid, R.id.tv_begin_study));
        // Tapping a playable hour on a course not bought shows the same text as a toast and starts
        // nothing.
        tap(hours(paid), 1);
        assertEquals(pay, toast());

        TrainCourseDetailActivity free = open(home, "高效沟通");
        assertEquals(signUp, text(free, R.id.tv_begin_study));
        tap(hours(free), 1);
        assertEquals(signUp, toast());

        TrainCourseDetailActivity bought = open(home, "项目管理实战");
        // In this course, position 0 is a playable hour rather than a section row.
        tap(hours(bought), 0);
        ShadowVideoView player = shadowOf((VideoView) bought.findViewById(R.id.vv_course));
        waitFor("the bought course's video", () -> (server.baseUrl() + "/files/lesson.mp4").equals(player.getVideoPath()));
    }

    @Test
    public void aLiveHourPlaysWhenLiveAndOtherwiseShowsTheServersMessage() {
        // 1007 is live and plays its live link; 1008 has not started
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        ListView hours = hours(detail);
        // Position 7 is hour 1008 and position 6 is hour 1007.
        tap(hours, 7);
        waitFor("the not-started message", () -> "直播尚未开始".equals(toast()));
        ShadowVideoView player = shadowOf((VideoView) detail.findViewById(R.id.vv_course));
        // No path was set, so the hour that has not started did not start playback.
        assertNull(player.getVideoPath());
        tap(hours, 6);
        waitFor("the live link", () -> (server.baseUrl() + "/files/lesson.mp4").equals(player.getVideoPath()));
    }

    @Test
    public void aDocumentHourOpensItsPageAndBackMarksItLearnedAtTheServer() {
        // The document page opens; back returns 102, the row says 已学习 and saveMobileCourseDoc records it
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        ListView hours = hours(detail);
        // Position 2 is the document hour 1003.
        tap(hours, 2);
        TrainWebBrowserActivity page = next(detail, TrainWebBrowserActivity.class);
        // url() reads the last URL the page's WebView loaded.
        assertEquals(server.baseUrl() + "/appws/web/viewcoursedoc.action?id=doc1003", url(page));
        // back() delivers the page's result to the detail screen, which then updates the row and
        // calls the server.
        back(page, detail);
        assertEquals(102, shadowOf(page).getResultCode());
        assertEquals("已学习", rowText(hours, 2, R.id.tv_course_type));
        waitFor("the server's record", () -> "C".equals(status("1003")));
    }

    @Test
    public void anExamHourOpensItsPageAndThePagesResultUpdatesTheHourAndTheServer() {
        // The exam page opens; its complete_status result (101) marks the hour passed and saveMobileCourseExam records it
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        ListView hours = hours(detail);
        tap(hours, 3);
        TrainWebBrowserActivity page = next(detail, TrainWebBrowserActivity.class);
        assertEquals(server.baseUrl() + "/appws/web/onlineExam.action?id=1&access_way=app", url(page));
        // Calls the page's JavaScript interface object directly, as the page's script would, with
        // status P, score 90 and exam time 120.
        bridge(page).close("complete_status", "P", 90, 120);
        back(page, detail);
        assertEquals(101, shadowOf(page).getResultCode());
        assertEquals("通过", rowText(hours, 3, R.id.tv_course_type));
        // Only the prefix is compared, so the text after it may vary.
        assertTrue(message().startsWith("恭喜张三1.3 章节测验通过"));
        waitFor("the server's record", () -> "P".equals(status("1004")));
        // The score of 90 passed through the bridge is the one the server stored.
        assertEquals(90, progress("1004").getIntValue("score"));
    }

    @Test
    public void leavingAnExamWithoutAResultMarksItInProgressButAPassedExamKeepsItsPass() {
        HomeActivity home = login();
        TrainCourseDetailActivity detail = open(home, "安卓开发入门");
        tap(hours(detail), 3);
        // The page is left with no bridge call, so it has no result to report.
        back(next(detail, TrainWebBrowserActivity.class), detail);
        assertEquals("进行中", rowText(hours(detail), 3, R.id.tv_course_type));
        assertEquals("1.3 章节测验进行中", message());
        waitFor("the server's record", () -> "I".equals(status("1004")));

        // Marking the hour passed in the server data makes the reopened course load it as passed.
        progress("1004").put("ua_status", "P");
        TrainCourseDetailActivity again = open(home, "安卓开发入门");
        assertEquals("通过", rowText(hours(again), 3, R.id.tv_course_type));
        tap(hours(again), 3);
        TrainWebBrowserActivity passed = next(again, TrainWebBrowserActivity.class);
        back(passed, again);
        // With a pass already recorded, leaving without a result sets no result intent, and the
        // row keeps its pass.
        assertNull("a pass left without a result reports nothing", shadowOf(passed).getResultIntent());
        assertEquals("通过", rowText(hours(again), 3, R.id.tv_course_type));
    }

    @Test
    public void anH5CoursewareHourOpensItsStartingUrlAndOtherCoursewareIsRefused() {
        // is_free H opens starting_url; other courseware says 暂不支持移动端播放
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        ListView hours = hours(detail);
        // Position 8 is the courseware hour with is_free H; position 9, tapped next, is courseware
        // without it.
        tap(hours, 8);
        TrainWebBrowserActivity page = next(detail, TrainWebBrowserActivity.class);
        assertEquals(server.baseUrl() + "/appws/web/courseware.action?id=1009", url(page));
        tap(hours, 9);
        assertEquals("抱歉，此课时暂不支持移动端播放，请到PC端观看。", toast());
    }

    @Test
    public void anEvaluationNeedsARatingAndReachesTheServer() {
        // Rating 0 asks 为此课程打个分吧！; a rating and text reach the stand-in
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        click(detail, R.id.tv_course_evaluate);
        AddEvaluationActivity add = next(detail, AddEvaluationActivity.class);
        // Submitting with rating 0 shows a dialog, and nothing is sent.
        click(add, R.id.btn_com_edit);
        assertEquals("为此课程打个分吧！", message());
        ((RatingBar) add.findViewById(R.id.rb_evaluation)).setRating(4);
        type(add, R.id.et_add_evaluation, "讲得清楚");
        click(add, R.id.btn_com_edit);
        // Returning to the detail screen lets it show the toast for the server's reply.
        Ui.back(add, detail);
        waitFor("the reply", () -> "评价成功".equals(toast()));
        // The newest evaluation is the last element of the server's evaluations array.
        JSONObject saved = (JSONObject) server.data().getJSONArray("evaluations").get(server.data().getJSONArray("evaluations").size() - 1);
        assertEquals("讲得清楚", saved.getString("content"));
        assertEquals(4, saved.getIntValue("rating"));
    }

    @Test
    public void aDiscussionNeedsTextThenReachesTheServerAndShowsInTheList() {
        // An empty text asks 您还没有输入讨论; a text reaches the stand-in and shows in the discussion list
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        click(detail, R.id.tv_course_discuss);
        AddDiscussActivity add = next(detail, AddDiscussActivity.class);
        click(add, R.id.btn_com_edit);
        assertEquals("您还没有输入讨论", message());
        // button2 is the dialog's negative button; it closes the dialog so the text can be typed.
        click(dialog().findViewById(android.R.id.button2));
        type(add, R.id.et_add_discuss, "第二章有练习吗？");
        click(add, R.id.btn_com_edit);
        Ui.back(add, detail);
        ListView list = detail.findViewById(R.id.mlistview).findViewById(android.R.id.list);
        // The null and count checks keep the wait from reading the list before it loads; the new
        // discussion is expected at item 1.
        waitFor("the new discussion", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && list.getAdapter().getItem(1) instanceof HotTopic
                && "第二章有练习吗？".equals(((HotTopic) list.getAdapter().getItem(1)).getContent()));
    }

    @Test
    public void thePagesBridgeOpensACourseAnExamAPersonAndReturnsTheExamResult() {
        // CTRAIN opens the course, EXAM the exam page, ICON the person's page; complete_status returns 101 with its extras
        TrainCourseDetailActivity detail = open(login(), "安卓开发入门");
        tap(hours(detail), 3);
        TrainWebBrowserActivity page = next(detail, TrainWebBrowserActivity.class);
        // CTRAIN with id 2 opens course 2's detail screen from the page itself.
        bridge(page).close("CTRAIN", "2");
        TrainCourseDetailActivity course = next(page, TrainCourseDetailActivity.class);
        waitFor("course 2", () -> "高效沟通".equals(text(course, R.id.tv_course_name)));
        bridge(page).close("EXAM", "5");
        TrainWebBrowserActivity exam = next(page, TrainWebBrowserActivity.class);
        // Unlike the exam hour's URL, an exam opened through the bridge has no access_way
        // parameter.
        assertEquals(server.baseUrl() + "/appws/web/onlineExam.action?id=5", url(exam));
        assertEquals("在线考试", text(exam, R.id.tv_webbrowser_title));
        bridge(page).close("ICON", "3");
        TrainPersonalInformationActivity person = next(page, TrainPersonalInformationActivity.class);
        waitFor("user 3's name", () -> "王五".equals(text(person, R.id.tv_train_user_name)));

        // The arguments map to the extras checked below: status F, score 40 and exam time 300,
        // each returned as a string.
        bridge(page).close("complete_status", "F", 40, 300);
        waitFor("the result", () -> shadowOf(page).getResultCode() == 101);
        android.content.Intent result = shadowOf(page).getResultIntent();
        assertEquals("F", result.getStringExtra("p_status"));
        assertEquals("1004", result.getStringExtra("hourId"));
        // index is 3, the position tapped to open this page, and hourId is that row's hour.
        assertEquals("3", result.getStringExtra("index"));
        assertEquals("40", result.getStringExtra("p_score"));
        assertEquals("300", result.getStringExtra("p_exam_time"));
    }

    /**
     * Switches home to the lesson centre, pages through the list until a HotCourse with the name
     * appears, clicks it, and waits until the detail screen shows that name.
     */
    private TrainCourseDetailActivity open(HomeActivity home, String name) {
        click(home, R.id.train_rb_lesson_center);
        ListView list = home.findViewById(R.id.fl_course_list).findViewById(android.R.id.list);
        // A one-element array lets the lambda store the found position.
        int[] row = {-1};
        Ui.waitPaging("the course " + name, home.getWindow().getDecorView(), () -> {
            ListAdapter a = list.getAdapter();
            // The loop keeps the last match if names repeat, and a null adapter ends it at once.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (a.getItem(i) instanceof HotCourse && name.equals(((HotCourse) a.getItem(i)).getName())) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Passes the position as the id and a null view, which the list's item-click listener
        // receives.
        list.performItemClick(null, row[0], row[0]);
        TrainCourseDetailActivity detail = next(home, TrainCourseDetailActivity.class);
        waitFor("the course " + name, () -> name.equals(text(detail, R.id.tv_course_name)));
        return detail;
    }

    private static ListView hours(TrainCourseDetailActivity detail) {
        ListView hours = detail.findViewById(R.id.video_listview);
        // The adapter is set only after the hours load, so a non-null adapter means rows can be
        // read.
        waitFor("the hours", () -> hours.getAdapter() != null);
        return hours;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    static String url(TrainWebBrowserActivity page) {
        return shadowOf(((MyWebview) page.findViewById(R.id.content_mywebview)).getWebView()).getLastLoadedUrl();
    }

    static TrainWebBrowserActivity.CloseForJS bridge(TrainWebBrowserActivity page) {
        WebView web = ((MyWebview) page.findViewById(R.id.content_mywebview)).getWebView();
        // The page registers its bridge under the name "close". The shadow returns that registered
        // object, which is cast to the activity's nested type.
        return (TrainWebBrowserActivity.CloseForJS) shadowOf(web).getJavascriptInterface("close");
    }

    /** Presses the page's back and hands its result to the screen that opened it. */
    private static void back(TrainWebBrowserActivity page, TrainCourseDetailActivity detail) {
        waitFor("the page's messages", () -> true);
        click(page, R.id.go_back);
        Ui.back(page, detail);
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private JSONObject progress(String hour) {
        // The server keeps progress by user id "1" and then by hour id. An hour with no record
        // gives null, which status() turns into null.
        return server.data().getJSONObject("progress").getJSONObject("1").getJSONObject(hour);
    }

    /** The hour's status that the stand-in keeps for user 1, or null. */
    private String status(String hour) {
        JSONObject p = progress(hour);
        return p == null ? null : p.getString("ua_status");
    }

    private JSONObject course(String id) {
        for (Object c : server.data().getJSONArray("courses")) {
            if (id.equals(((JSONObject) c).getString("id"))) return (JSONObject) c;
        }
        // An unknown id fails the test with the id as the message instead of returning null.
        throw new AssertionError(id);
    }

    private static JSONObject hour(JSONObject course, String id) {
        for (Object h : course.getJSONArray("hours")) {
            if (id.equals(((JSONObject) h).getString("id"))) return (JSONObject) h;
        }
        throw new AssertionError(id);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with no convertView, so the text comes from the adapter's current
        // data, not from a row already on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
