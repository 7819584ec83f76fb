/*
 * Drives the login screen end to end: each test starts LoginActivity or logs in through the
 * AppTest helpers, submits credentials to the test server, then checks the result through toasts,
 * dialogs, view text and colour, the user DAO, shared preferences and the next started intent.
 * Some tests edit the server's JSON data partway through to change its later replies.
 */
package cn.ixsaren.learningplus.activity;

import static cn.ixsaren.learningplus.support.Ui.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Logging in through the login screen's site, user and password fields. */
public class LoginJobTest extends AppTest {

    @Test
    public void typedSiteAndSeededUserLogInAndOpenHome() {
        login("zhangsan", "123456");

        User user = MyApplication.context.userDao.getCurrentUser();
        assertEquals("1", user.getUserId());
        assertEquals("张三", user.getUserName());
        // The site used for login is kept in shared preferences under user_web_site, and it must
        // equal the test server's base URL.
        assertEquals(server.baseUrl(), SharedPrefUtils.readStringFromSP(MyApplication.context, "user_web_site"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsIt() {
        LoginActivity login = start(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login_submit);
        assertEquals("empty fields: grey", 0xFF757575, shownColour(button));
        submitLogin(login, "zhangsan", "000000");

        // Waiting for the server's refusal toast means the request has finished before the fields
        // and the button are checked.
        waitFor("the refusal", () -> "用户名密码错误.".equals(toast()));
        assertEquals("", text(login, R.id.et_login_password));
        assertFalse("an empty password disables login", button.isEnabled());
        assertEquals(0xFF757575, shownColour(button));
        type(login, R.id.et_login_password, "123456");
        assertEquals("filled again: blue", 0xFF1E88E5, shownColour(button));
        assertNull(MyApplication.context.userDao.getCurrentUser());
        assertNull(nextIntent(login));
    }

    private static int shownColour(View view) {
        // getCurrent returns the drawable the background shows for the view's present state, so
        // the colour changes when the button is enabled or disabled. A background that is not a
        // plain colour would make the cast throw.
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    @Test
    public void fiveRefusalsLockLoginFor300sThenAnEmptyPasswordIsAskedForAndNotSent() {
        // The failure counter is a static field, so without this reset, failures from earlier
        // tests in the same process would count toward the five.
        MyApplication.errorlogin = 0; // a fresh process
        LoginActivity login = start(LoginActivity.class);
        for (int i = 0; i < 5; i++) {
            submitLogin(login, "zhangsan", "000000");
            // Waiting until the password is cleared makes each refusal finish before the next
            // submit, so exactly five are counted.
            waitFor("refusal " + i, () -> text(login, R.id.et_login_password).isEmpty());
        }
        assertTrue(text(login, R.id.tv_login_error_msg).startsWith("您已连续五次登录失败"));
        assertFalse(login.findViewById(R.id.et_login_website).isEnabled());

        // Advancing the main looper's clock by 300 seconds runs the main-thread tasks due in that
        // time, and after that the lock message must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals("", text(login, R.id.tv_login_error_msg));
        click(login, R.id.btn_login_submit);
        assertEquals("请输入密码", toast());
        // Because no progress dialog is showing, the empty password was stopped before any request
        // was sent.
        assertFalse("no request in progress", ShadowDialog.getLatestDialog().isShowing());
    }

    // Back on login asks, and confirming closes the app.
    @Test
    public void backAsksThenExits() {
        LoginActivity login = start(LoginActivity.class);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确认要退出吗？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(dialog().findViewById(android.R.id.button1));
        assertTrue(login.isFinishing());
    }

    // lisi logs in, her account expires, and home's first request logs her out to login with the reason.
    @Test
    public void expiredAccountIsLoggedOutToLogin() {
        // The second entry in the server's users array is lisi. She starts unexpired so that her
        // login succeeds.
        JSONObject lisi = server.data().getJSONArray("users").getJSONObject(1);
        lisi.put("expired", false);
        LoginActivity first = start(LoginActivity.class);
        submitLogin(first, "lisi", "654321");
        // A one-element array lets the lambda store the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] toHome = new Intent[1];
        waitFor("home", () -> (toHome[0] = nextIntent(first)) != null);
        // She is marked expired only after the intent to home has been captured, so the first
        // request home makes gets the expired reply.
        lisi.put("expired", true);
        HomeActivity home = (HomeActivity) start(toHome[0]);
        LoginActivity login = next(home, LoginActivity.class);
        assertEquals("您的账号已过期", toast());
        assertTrue(home.isFinishing());
        assertNull(MyApplication.context.userDao.getCurrentUser());
        assertEquals("账号已过期，请重新登录", text(login, R.id.tv_login_error_msg));
    }
}
