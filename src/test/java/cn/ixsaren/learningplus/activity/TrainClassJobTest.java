package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.support.Ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The class tab of the course page, a class's detail, its registration bar and its tabs. */
@Config(qualifiers = "h1000dp") // a tall phone: every row of the lists is on screen
public class TrainClassJobTest extends AppTest {

    private HomeActivity home;

    @Test
    public void classTabListsTheClassesAndOpensOne() { // The 班级 tab lists the stand-in's classes; a row opens the class
        TrainClassDeatilActivity detail = open("管理能力提升班");
        for (String name : new String[] {"新员工入职培训", "产品经理研修班", "外部讲师公开课"}) waitShown(home, name);
        assertEquals("管理能力提升班", text(detail, R.id.tv_class_name));
    }

    @Test
    public void detailShowsPictureNameAndTheBarForEachState() { // Picture, name and the registration bar per state
        TrainClassDeatilActivity free = open("新员工入职培训");
        waitFor("the picture", () -> ((ImageView) free.findViewById(R.id.iv_class)).getDrawable() instanceof BitmapDrawable);
        assertTrue(free.findViewById(R.id.tv_bottom).isShown());
        assertEquals("立即报名", text(free, R.id.tv_bottom));
        assertEquals("等待审核", bar(open("产品经理研修班")));
        TrainClassDeatilActivity in = open("管理能力提升班");
        assertEquals(today() + " 签到", bar(in));
        assertEquals("退出报名", text(in, R.id.tv_bottom_left));
    }

    @Test
    public void registeredUserOpensAClassCourseOthersAreToldToSignUp() { // A registered user opens a class course; others are told to sign up
        TrainClassDeatilActivity out = open("新员工入职培训");
        tapRow(waitShown(out, "安卓开发入门"));
        assertEquals("您还没有报名，请先去报名。", toast());
        assertNull(nextIntent(out));

        TrainClassDeatilActivity in = open("管理能力提升班");
        tapRow(waitShown(in, "项目管理实战"));
        TrainCourseDetailActivity course = next(in, TrainCourseDetailActivity.class);
        waitFor("the course", () -> "项目管理实战".equals(text(course, R.id.tv_course_name)));
    }

    @Test
    public void aPullUpThatFailsOfflineEndsAndTheNextPullLoadsTheSamePage() { // Paging: an offline pull-up ends; back online, the next pull brings page 2
        JSONArray courses = server.data().getJSONArray("classes").getJSONObject(0).getJSONArray("courses"); // 新员工入职培训
        for (int c = 3; c <= 5; c++) courses.add(new JSONObject().fluentPut("c_id", 30 + c).fluentPut("course", c).fluentPut("room_id", 1));
        View row = waitShown(open("新员工入职培训"), "安卓开发入门");
        while (!(row instanceof PullToRefreshListView)) row = (View) row.getParent();
        PullToRefreshListView list = (PullToRefreshListView) row;
        ConnectivityManager cm = MyApplication.context.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Ui.pullUp(list);
        waitFor("the failed pull", () -> !list.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(net);
        Ui.pullUp(list);
        waitFor("page 2", () -> Ui.rows(list) == 5);
        assertEquals(List.of("安卓开发入门", "高效沟通", "项目管理实战", "财务报表分析", "数据分析进阶"), Ui.names(list.getRefreshableView()));
    }

    @Test
    public void detailTabShowsTeachersAndStudentsAndMoreOpensTheWholeList() { // Teachers and students with counts; 查看更多 opens the whole list; an empty class says so
        TrainClassDeatilActivity detail = open("新员工入职培训");
        click(detail, R.id.rbtn_class_detail);
        waitShown(detail, "班级学员(6)");
        assertNotNull(shown(detail, "班级教师(1)"));
        assertNotNull(shown(detail, "周老师"));
        click(shown(detail, "查看更多"));
        MoreTeaAndStuActivity more = next(detail, MoreTeaAndStuActivity.class);
        waitShown(more, "郑八");
        assertNotNull(shown(more, "李四"));

        TrainClassDeatilActivity empty = open("年度总结会");
        click(empty, R.id.rbtn_class_detail);
        waitShown(empty, "暂无培训班讲师");
    }

    @Test
    public void failedPullUpOfTheStudentsEndsAndTheNextAsksForTheSamePage() throws Exception { // The server away for one pull-up
        TrainClassDeatilActivity detail = open("新员工入职培训");
        click(detail, R.id.rbtn_class_detail);
        click(waitShown(detail, "查看更多"));
        MoreTeaAndStuActivity more = next(detail, MoreTeaAndStuActivity.class);
        PullToRefreshListView list = more.findViewById(R.id.more_person_listview);
        waitFor("the first page", () -> Ui.rows(list) == 3);
        serverAway(() -> {
            Ui.pullUp(list);
            waitFor("the failed pull-up ended", () -> !list.isRefreshing());
        });
        Ui.pullUp(list);
        waitFor("the second page", () -> Ui.rows(list) == 6);
        assertEquals("孙七", text(list, 3, R.id.tv_people_name));
    }

    @Test
    public void signUpRegistersOrWaitsAndAClosedClassShowsTheServersMessage() { // Sign-up registers or queues; a closed class shows the stand-in's message
        TrainClassDeatilActivity free = signUp(open("新员工入职培训"));
        waitFor("the registered bar", () -> "退出报名".equals(text(free, R.id.tv_bottom_left)) && free.findViewById(R.id.tv_bottom_left).isShown());
        assertEquals("S", reg(1).getString("ru_status"));

        assertEquals("等待排队", bar(signUp(open("技术分享沙龙"))));
        assertEquals("D", reg(4).getString("ru_wait_status"));

        TrainClassDeatilActivity closed = signUp(open("外部讲师公开课"));
        waitFor("the refusal", () -> "该班级暂未开放报名".equals(toast()));
        assertTrue(closed.findViewById(R.id.tv_bottom).isShown());
        assertNull(reg(6));
    }

    @Test
    public void withdrawAfterConfirmButNotFromAnAssignedClass() { // Withdrawal after confirm; an assigned registration may not withdraw
        TrainClassDeatilActivity waiting = open("产品经理研修班");
        click(waiting, R.id.tv_bottom_left);
        click(dialog().findViewById(android.R.id.button1));
        waitFor("the withdrawal", () -> "退出报名成功".equals(toast()));
        assertEquals("立即报名", text(waiting, R.id.tv_bottom));
        assertTrue(waiting.findViewById(R.id.tv_bottom).isShown());
        assertNull(reg(3));

        TrainClassDeatilActivity assigned = open("管理能力提升班");
        click(assigned, R.id.tv_bottom_left);
        assertEquals("您被指派报名，不可退出。", toast());
        assertNotNull(reg(2));
    }

    @Test
    public void checkInShowsTodayAndTheServerRecordsIt() { // Check-in shows today with 已签到 and the stand-in records it
        TrainClassDeatilActivity in = open("管理能力提升班");
        click(in, R.id.tv_bottom_right);
        waitFor("the check-in", () -> (today() + "  已签到").equals(text(in, R.id.tv_bottom_right)));
        assertNotNull(reg(2).getString("signed"));
    }

    @Test
    public void aClosedClassKeepsItsBarCheckedInAndRefusesWithdrawalWithTheServersMessage() { // Withdrawal and check-in branches: F and e_not_in_time
        TrainClassDeatilActivity ended = open("年度总结会");
        assertEquals(today() + " 已签到", bar(ended));
        assertFalse(ended.findViewById(R.id.tv_bottom_right).isClickable());
        click(ended, R.id.tv_bottom_left);
        click(dialog().findViewById(android.R.id.button1));
        waitFor("the refusal", () -> "不在退出报名时间内".equals(toast()));
        assertTrue(ended.findViewById(R.id.ll_two_view_bottom).isShown());
        assertEquals("S", reg(5).getString("ru_status"));
    }

    @Test
    public void surveyAssessAndExamTabsListTheirItemsAndOpenThemOrSayEmpty() { // Survey, assessment and exam tabs list items that open their exam page, or say empty
        TrainClassDeatilActivity in = open("管理能力提升班");
        click(in, R.id.rbtn_class_survey);
        waitShown(in, "管理班满意度调查");
        click(in, R.id.rbtn_class_assess);
        waitShown(in, "管理班讲师评估");
        click(in, R.id.rbtn_class_exam);
        tapRow(waitShown(in, "管理班结业考试"));
        TrainWebBrowserActivity exam = next(in, TrainWebBrowserActivity.class);
        assertEquals(server.baseUrl() + "/appws/web/onlineExam.action?id=4",
                shadowOf((WebView) ((ViewGroup) exam.findViewById(R.id.content_mywebview)).getChildAt(0)).getLastLoadedUrl());

        TrainClassDeatilActivity none = open("新员工入职培训");
        click(none, R.id.rbtn_class_assess);
        waitShown(none, "暂无班级评估");
        click(none, R.id.rbtn_class_exam);
        waitShown(none, "暂无班级考试");
    }

    // ---- a person's taps on the real screens ----

    /** Logs in once, opens the 班级 tab of the course page, taps the class and waits for its header (price 免费). */
    private TrainClassDeatilActivity open(String name) {
        if (home == null) {
            home = login();
            click(home, R.id.train_rb_lesson_center);
            click(shown(home, "班级"));
        }
        tapRow(waitShown(home, name));
        TrainClassDeatilActivity detail = next(home, TrainClassDeatilActivity.class);
        waitFor("the class's header", () -> "免费".equals(text(detail, R.id.tv_class_price)));
        return detail;
    }

    private static TrainClassDeatilActivity signUp(TrainClassDeatilActivity detail) {
        click(detail, R.id.tv_bottom);
        return detail;
    }

    /** Waits for the two-button bar and returns its right-hand text. */
    private static String bar(TrainClassDeatilActivity detail) {
        waitFor("the two-button bar", () -> detail.findViewById(R.id.ll_two_view_bottom).isShown()
                && text(detail, R.id.tv_bottom_right).length() > 0);
        return text(detail, R.id.tv_bottom_right);
    }

    private JSONObject reg(int classId) {
        for (Object c : server.data().getJSONArray("classes")) {
            if (((JSONObject) c).getIntValue("id") == classId) return ((JSONObject) c).getJSONObject("regs").getJSONObject("1");
        }
        throw new AssertionError("no class " + classId);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }


    /** Waits until s shows, paging the screen's lists meanwhile. */
    static TextView waitShown(Activity a, String s) {
        Ui.waitPaging(s, a.getWindow().getDecorView(), () -> shown(a, s) != null);
        return shown(a, s);
    }

    /** The shown view whose text is s, or null. */
    static TextView shown(Activity a, String s) {
        return find(a.getWindow().getDecorView(), s);
    }

    private static TextView find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the list row that holds the view: the row's own listener, else the list's item click. */
    static void tapRow(View v) {
        View row = v;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        if (row.hasOnClickListeners()) click(row);
        else list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }
}
