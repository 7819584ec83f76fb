package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.utils.TrainFileUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.List;

/** The settings screen, About, feedback, logout and the offline reply cache. */
public class SettingsJobTest extends AppTest {

    private HomeActivity home;

    // Settings shows the user's summary and the app version; About shows the version and offers the update.
    @Test
    public void settingsShowsProfileSummaryAndVersionAndAboutOffersUpdate() {
        HomeSettingActivity settings = openSettings();
        waitFor("the profile", () -> text(settings, R.id.tv_user_name).equals("张三"));
        assertEquals("研发部", text(settings, R.id.tv_user_dpet));
        assertEquals("2", text(settings, R.id.tv_course_count_num));
        assertEquals("1.0", text(settings, R.id.tv_learn_total_time_num));
        assertEquals("v1.0.0", text(settings, R.id.tv_app_vesrion));

        click(settings, R.id.rl_about);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("当前版本号：1.0.0", text(about, R.id.tv_setting_v_version));
        click(about, R.id.btn_check_update);
        waitFor("the update dialog", () -> dialogText().equals("发现新版本 1.1.0，是否现在更新？"));
    }

    // When the stand-in refuses the summary (the account is gone), it keeps its defaults with no parse-error toast.
    @Test
    public void aRefusedSummaryKeepsTheDefaults() throws InterruptedException {
        HomeSettingActivity settings = openSettings(() -> server.data().getJSONArray("users").remove(0));
        waitFor("the refusal", () -> TrainFileUtils.loadLocal("TrainUserInfoResult", "1") != null);
        Thread.sleep(200); // the reply is stored just before it is handed to the screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(settings, R.id.tv_user_name));
        assertNotEquals("数据解析异常", toast());
    }

    // The settings check offers a newer version, and with the same version says it is the latest.
    @Test
    public void updateCheckOffersNewerVersionElseSaysLatest() {
        HomeSettingActivity settings = openSettings();
        click(settings, R.id.rl_updata);
        waitFor("the update dialog", () -> dialogText().startsWith("发现新版本 1.1.0"));
        dialog().dismiss();
        server.data().getJSONObject("app").put("appVersion", "1.0.0");
        click(settings, R.id.rl_updata);
        waitFor("the answer", () -> dialogText().equals("当前是最新的版本"));
    }

    // Clearing the cache shows its size, then 0K after confirming; with 0K it says there is none.
    @Test
    public void clearCacheEmptiesItThenSaysNone() {
        HomeSettingActivity settings = openSettings();
        assertNotEquals("0K", text(settings, R.id.tv_cache_size));
        click(settings, R.id.rl_clear_cache);
        click(dialog().findViewById(android.R.id.button1));
        assertEquals("0K", text(settings, R.id.tv_cache_size));
        assertEquals(0, settings.getCacheDir().list().length);
        click(settings, R.id.rl_clear_cache);
        assertEquals("暂无缓存", toast());
    }

    // Feedback: blank is refused, over 500 characters is cut, a message reaches the server and the screen closes.
    @Test
    public void feedbackRefusesBlankCutsLongAndSends() {
        HomeSettingActivity settings = openSettings();
        click(settings, R.id.rl_feedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        click(feedback, R.id.bt_feedback_sent);
        assertEquals("你没有填写意见哦！", toast());
        type(feedback, R.id.et_set_feedback_input, new String(new char[501]).replace('\0', '好'));
        assertEquals(500, ((EditText) feedback.findViewById(R.id.et_set_feedback_input)).length());
        type(feedback, R.id.et_set_feedback_input, "课程很好");
        click(feedback, R.id.bt_feedback_sent);
        waitFor("the thanks", () -> "反馈已提交，感谢您的宝贵意见，我们会尽快给您答复。".equals(toast()));
        List<JSONObject> sent = server.data().getJSONArray("feedbacks").toJavaList(JSONObject.class);
        assertEquals("课程很好", sent.get(sent.size() - 1).getString("content"));
        waitFor("the screen closed", feedback::isFinishing);
    }

    // Logout asks, again after a cancel, then opens login with the user row gone.
    @Test
    public void logoutAsksThenOpensLoginWithUserGone() {
        HomeSettingActivity settings = openSettings();
        click(settings, R.id.tv_login_out);
        click(dialog().findViewById(android.R.id.button2));
        assertEquals("", dialogText());
        click(settings, R.id.tv_login_out);
        assertEquals("确认退出当前账号？", dialogText());
        click(dialog().findViewById(android.R.id.button1));
        next(settings, LoginActivity.class);
        assertNull(MyApplication.context.userDao.getCurrentUser());
        assertTrue(home.isFinishing());
    }

    // With the network off, settings shown before shows its cached reply.
    @Test
    public void offlineSettingsShowsCachedReply() {
        HomeSettingActivity settings = openSettings();
        waitFor("the profile", () -> text(settings, R.id.tv_user_name).equals("张三"));
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        HomeSettingActivity again = start(HomeSettingActivity.class);
        waitFor("the cached profile", () -> text(again, R.id.tv_user_name).equals("张三"));
        assertEquals("研发部", text(again, R.id.tv_user_dpet));
    }

    /** Logs in and opens settings from the home menu. */
    private HomeSettingActivity openSettings() {
        return openSettings(() -> { });
    }

    private HomeSettingActivity openSettings(Runnable afterLogin) {
        MyApplication.isUpdata = false; // checked already: home shows no update dialog
        home = login();
        afterLogin.run();
        GridView menu = home.findViewById(R.id.gv_home_menu);
        waitFor("the menu", () -> menu.getAdapter().getCount() == 9);
        while (nextIntent(home) != null) ;
        menu.performItemClick(null, 7, 7);
        return next(home, HomeSettingActivity.class);
    }


    /** The latest dialog's message, "" while none or the checking dialog shows. */
    private static String dialogText() {
        TextView message = dialog() == null ? null : dialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
