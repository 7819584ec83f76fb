/*
 * Drives the home menu's exam and homework screens in a Robolectric app run, using UI helpers
 * imported from TrainClassJobTest to wait for rows, switch tabs and follow each started activity.
 * The unfinished list is checked first, then the rbt_two tab's finished rows, and a tapped row is
 * expected to open the web browser activity.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.activity.TrainClassJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.support.AppTest;

import org.junit.Test;

/** My exams and my homework, opened from the home page's menu. */
public class TrainExamJobTest extends AppTest {

    @Test
    public void myExamsListUnfinishedAndFinishedAndOpenAnExam() { // My exams' unfinished and finished tabs; an exam opens its page
        HomeActivity home = login();
        // menu taps the home row with this title and expects the next started activity to be
        // TrainExamActivity.
        TrainExamActivity exams = menu(home, "我的考试", TrainExamActivity.class);
        waitShown(exams, "安全知识考试");
        // The quarterly review is a finished exam, so it must not be listed before switching tabs.
        assertNull(shown(exams, "季度考核"));
        // rbt_two is the finished tab and rbt_one, used below, brings back the unfinished one.
        click(exams, R.id.rbt_two);
        waitShown(exams, "季度考核");
        assertNotNull(shown(exams, "管理班结业考试"));
        click(exams, R.id.rbt_one);
        tapRow(shown(exams, "安卓基础章节测验"));
        TrainWebBrowserActivity page = next(exams, TrainWebBrowserActivity.class);
        // The browser's content view holds the WebView as its first child, and Robolectric's
        // shadow records the last URL loaded into it, here the exam page for id 1.
        assertEquals(server.baseUrl() + "/appws/web/onlineExam.action?id=1",
                shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.content_mywebview)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void myHomeworkListsUnfinishedAndFinished() { // My homework's unfinished and finished tabs
        HomeWorkActivity work = menu(login(), "我的作业", HomeWorkActivity.class);
        waitShown(work, "第一周作业");
        // An exam title must not leak into the homework list.
        assertNull(shown(work, "安全知识考试"));
        click(work, R.id.rbt_two);
        waitShown(work, "第二周作业");
        tapRow(shown(work, "第二周作业"));
        next(work, TrainWebBrowserActivity.class);
    }

    /**
     * Waits for the menu row to appear before tapping it, because the home menu fills in after
     * login.
     */
    private static <T extends BaseActivity> T menu(HomeActivity home, String title, Class<T> cls) {
        tapRow(waitShown(home, title));
        return next(home, cls);
    }
}
