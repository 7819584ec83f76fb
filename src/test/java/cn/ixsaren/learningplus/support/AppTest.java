package cn.ixsaren.learningplus.support;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.activity.HomeActivity;
import cn.ixsaren.learningplus.activity.LoginActivity;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;
import cn.ixsaren.learningplus.view.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.SchoolServer;

/**
 * Base of the job tests. Each test gets a fresh stand-in server on 127.0.0.1 (seeded from
 * stubs/server/seed.json, read relative to the working directory, which Maven sets to the checkout;
 * -Dstubserver.dir overrides it). The helpers drive the real screens as a person would: type into
 * fields, click views, wait on the paused main looper until the server's reply has shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
    }

    @After
    public void stopServer() throws InterruptedException {
        // The app's requests run on ThreadPoolManager's five threads. Once five tasks run at once, none
        // of this test's requests is left to answer into the next test's screens.
        CountDownLatch all = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            ThreadPoolManager.getInstance().addTask(() -> {
                all.countDown();
                try {
                    all.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        all.await(10, TimeUnit.SECONDS);
        server.stop();
    }

    /** Stops the stand-in while the action runs, then starts it again on the same port. */
    protected void serverAway(Runnable action) throws Exception {
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        action.run();
        server = SchoolServer.start(port);
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts, resumes and shows the activity for the intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(MyApplication.context, cls));
    }

    /** Starts the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent that the activity started last, or null; each call takes one. */
    public static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the activity starts another and starts that one. */
    public static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("the next screen after " + from, () -> (next[0] = nextIntent(from)) != null);
        return start(next[0]);
    }

    /** As next(from), checking that the screen is a cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Activity next = next(from);
        assertTrue("expected " + cls.getSimpleName() + ", got " + next, cls.isInstance(next));
        return cls.cast(next);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Scrolls to the view as a person would and clicks it; it must be shown, enabled and at least partly inside the window. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("clickable " + view, view.isShown() && view.isEnabled());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("inside the window " + view, view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest shown MaterialDialog (title android.R.id.title, message android.R.id.message, buttons button1/button2), or null. */
    public static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    /** Types the stand-in's address, the user and the password into the login screen and presses login. */
    public void submitLogin(LoginActivity login, String user, String password) {
        type(login, R.id.et_login_website, server.baseUrl());
        type(login, R.id.actv_login_username, user);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login_submit);
    }

    /** Logs the seeded user in through the login screen and returns the home screen it opens. */
    public HomeActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        submitLogin(login, user, password);
        return next(login, HomeActivity.class);
    }

    public HomeActivity login() {
        return login("zhangsan", "123456");
    }
}
