/*
 * Exercises the splash screen under Robolectric's paused main looper, so timers only fire when
 * idle advances the clock by a given number of milliseconds. Welcome images are put into
 * WelcomeImgDao, either by storeImages pointing them at stub files or by running
 * DownloadWelComeBgService. assertShows then matches the decoded bitmap's source path back to a
 * stored image. Each test reads which activity the splash started, and when, to check its 3 s
 * delay, its skip countdown and its lifecycle handling.
 */
package cn.ixsaren.learningplus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.bean.TrainWelcomeImg;
import cn.ixsaren.learningplus.db.dao.WelcomeImgDao;
import cn.ixsaren.learningplus.service.DownloadWelComeBgService;
import cn.ixsaren.learningplus.support.AppTest;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.time.Duration;

/** The splash screen, its welcome images and their download. */
public class WelcomeJobTest extends AppTest {

    // With no images the splash goes on after 3 s, to login, or home once logged in.
    @Test
    public void coldStartReachesLoginThenHomeOnceLoggedIn() {
        TrainWelcomeActivityNew splash = start(TrainWelcomeActivityNew.class);
        // 2900 ms sits just under the 3 s delay, so the splash must not have started anything yet.
        idle(2900);
        assertNull(nextIntent(splash));
        next(splash, LoginActivity.class);

        // Once a user is logged in, a fresh splash goes to home instead of login.
        login();
        next(start(TrainWelcomeActivityNew.class), HomeActivity.class);
    }

    // Stored images are shown in turn under a 跳过(n) countdown; skip leaves at once.
    @Test
    public void storedImagesShowInTurnWithCountdownAndSkipLeavesAtOnce() {
        storeImages();
        TrainWelcomeActivityNew splash = start(TrainWelcomeActivityNew.class);
        // 3100 ms passes the 3 s splash delay, so the first stored image is up.
        idle(3100);
        assertShows(splash, "blue", "跳过(7)");
        idle(3000);
        // 3 s later the label has dropped from 7 to 4, one per second, and the second image has
        // replaced the first.
        assertShows(splash, "green", "跳过(4)");
        idle(2000);
        // Two more seconds take the count from 4 to 2 and bring up the third image.
        assertShows(splash, "orange", "跳过(2)");
        click(splash, R.id.tv_skip);
        // Runs the work the skip click posted, so the login start is visible before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
    }

    // A stored image not yet downloaded sends the splash on once, with no later tick to send it again.
    @Test
    public void anImageNotDownloadedGoesOnOnce() {
        storeImages();
        WelcomeImgDao dao = new WelcomeImgDao(MyApplication.context);
        // An empty save path on the second stored image marks it as not yet downloaded.
        dao.updataWelcomeImgSavepath(dao.getAllWelcomeImgs().get(1).getImgUrl(), "");
        TrainWelcomeActivityNew splash = start(TrainWelcomeActivityNew.class);
        idle(3100);
        // At 3100 ms the splash has already gone to login instead of showing images.
        assertEquals(LoginActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
        // Another 5 s covers where later countdown ticks would have fired, and no second start may
        // appear.
        idle(5000);
        assertNull(nextIntent(splash));
    }

    // Leaving and coming back keeps one countdown, which goes on 3 s after the return; a closed splash goes nowhere.
    @Test
    public void returningKeepsOneCountdownAndClosingStopsIt() {
        storeImages();
        // A controller is used so that pause, resume and destroy can be driven by hand.
        ActivityController<TrainWelcomeActivityNew> splash = Robolectric.buildActivity(TrainWelcomeActivityNew.class).setup();
        idle(3100);
        splash.pause().resume();
        idle(3000);
        // At 6.1 s the uninterrupted run above showed green with 跳过(4); here the first image is
        // still up with 跳过(6), so the count went on from the return.
        assertShows(splash.get(), "blue", "跳过(6)");
        splash.pause().stop().destroy();
        // 10 s is longer than the whole countdown, yet the destroyed splash must start nothing.
        idle(10000);
        assertNull(nextIntent(splash.get()));
    }

    // Tapping a welcome image opens its link; back goes on to login.
    @Test
    public void tappingImageOpensItsLinkAndBackGoesOnToLogin() {
        storeImages();
        TrainWelcomeActivityNew splash = start(TrainWelcomeActivityNew.class);
        idle(3100);
        click(splash, R.id.layout_welcome_bg);
        TrainWebBrowserActivity web = next(splash, TrainWebBrowserActivity.class);
        // The browser receives the image's link as a relative path in the "bundle" extra.
        assertEquals("/appws/web/article.action?id=1", web.getIntent().getBundleExtra("bundle").getString("url"));
        // Back on the browser opened from the splash goes on to login instead of returning to the
        // splash.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(web, LoginActivity.class);
    }

    /** The device ignores startForeground with id 0; Robolectric's shadow would throw on its null notification. */
    @Implements(Service.class)
    public static class ForegroundIdZero extends ShadowService {
        @Implementation
        protected void startForeground(int id, Notification notification) throws Exception {
            // An id of 0 is dropped; any other id goes through Robolectric's normal shadow.
            if (id != 0) super.startForeground(id, notification);
        }
    }

    // A newer welVersion downloads the images on leaving the splash; the next start shows them.
    @Test
    @Config(shadows = ForegroundIdZero.class)
    public void newerWelcomeVersionDownloadsImagesShownOnNextStart() {
        // Logging in first makes the splash go on to home.
        login();
        ActivityController<TrainWelcomeActivityNew> first = Robolectric.buildActivity(TrainWelcomeActivityNew.class).setup();
        next(first.get(), HomeActivity.class);
        // Destroying the splash is what starts the download, since the newer welVersion is seen on
        // leaving.
        first.destroy();
        Intent download;
        // Started services are taken in order until the download service's intent appears; others
        // started on the way are skipped.
        do download = shadowOf(MyApplication.context).getNextStartedService();
        while (!download.getComponent().getClassName().equals(DownloadWelComeBgService.class.getName()));
        // Runs the service by hand with that intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadWelComeBgService.class, download).create().startCommand(0, 1);
        WelcomeImgDao dao = new WelcomeImgDao(MyApplication.context);
        // "" + turns a null save path into the string "null", so isFile answers false instead of
        // throwing, and the wait ends only when every image file exists.
        waitFor("the images saved", () -> dao.getAllWelcomeImgs().stream().allMatch(i -> new File("" + i.getSavePath()).isFile()));

        TrainWelcomeActivityNew splash = start(TrainWelcomeActivityNew.class);
        idle(3100);
        // The downloaded images now drive the same countdown as stored ones: blue with 跳过(7) at
        // 3.1 s.
        assertShows(splash, "blue", "跳过(7)");
    }

    private void storeImages() {
        WelcomeImgDao dao = new WelcomeImgDao(MyApplication.context);
        // Rows come from the stub server's "welcome" data, the same list the app is served.
        for (Object o : server.data().getJSONObject("welcome").getJSONArray("datas")) {
            TrainWelcomeImg img = ((JSONObject) o).toJavaObject(TrainWelcomeImg.class);
            // Pointing each save path at the stub file for its URL makes the image count as
            // already downloaded.
            img.setSavePath(new File("stubs/server" + img.getImgUrl()).getAbsolutePath());
            dao.insertWelcomeImg(img);
        }
    }

    private static void assertShows(TrainWelcomeActivityNew splash, String color, String skip) {
        ImageView bg = splash.findViewById(R.id.layout_welcome_bg);
        assertEquals(View.VISIBLE, bg.getVisibility());
        // Robolectric's shadow bitmap remembers the file path it was decoded from.
        String path = shadowOf(((BitmapDrawable) bg.getDrawable()).getBitmap()).getCreatedFromPath();
        // The path must belong to a stored image whose URL ends in "/<color>.png"; the path is the
        // failure message.
        assertTrue(path, new WelcomeImgDao(splash).getAllWelcomeImgs().stream()
                .anyMatch(i -> path.equals(i.getSavePath()) && i.getImgUrl().endsWith("/" + color + ".png")));
        assertEquals(skip, ((TextView) splash.findViewById(R.id.tv_skip)).getText().toString());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, which is how
        // splash timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
