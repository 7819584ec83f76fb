/*
 * Robolectric tests of the download jobs. They use the app's test server and a second local
 * HttpServer that controls timing: /v.mp4 sends half of a 200000-byte file and then waits on a
 * latch, and /flaky.mp4 breaks off one response. Each test resets the DownLoadManager singleton,
 * starts that server and makes Wi-Fi the connected network. tearDown opens the latch so stalled
 * handlers can end before the server stops. Helpers find rows by visible text, read the download
 * record CacheCourseDao keeps for user 1, switch networks and broadcast the change, and pass
 * results between screens.
 */
package cn.ixsaren.learningplus.activity;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.db.dao.OfflineStudyStatusDao;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadManager;
import cn.ixsaren.learningplus.download.DownLoadService;
import cn.ixsaren.learningplus.service.BackDownloadService;
import cn.ixsaren.learningplus.support.AppTest;
import cn.ixsaren.learningplus.support.Ui;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.StorageUtils;
import cn.ixsaren.learningplus.utils.ThreadPoolManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The download jobs: hours downloaded from the course screen, the cache screens, settings and services. */
@Config(qualifiers = "h1400dp", shadows = DownloadJobTest.DeviceService.class)
public class DownloadJobTest extends AppTest {

    /** As on a device, startForeground with id 0 leaves the service in the background (Robolectric's needs a notification). */
    @Implements(Service.class)
    public static class DeviceService extends ShadowService {
        /**
         * Non-zero ids keep the shadow's normal startForeground behaviour; only id 0 is skipped.
         */
        @Implementation
        @Override
        protected void startForeground(int id, Notification notification) throws Exception {
            if (id != 0) super.startForeground(id, notification);
        }
    }

    /**
     * This size is the source of the K figures asserted below: 200000 / 1024 = 195.3125, shown as
     * 195.31K.
     */
    private final byte[] video = new byte[200000];
    /**
     * Holds /v.mp4 responses at their midpoint. Once counted down, it releases every stalled
     * request and any later one.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Counts /flaky.mp4 requests so that only the second request is sent without a body.
     */
    private final AtomicInteger flaky = new AtomicInteger();
    private HttpServer slow;

    @Before
    public void setUp() throws Exception {
        DownLoadManager.setInstance(null); // the manager is per process; each test is a new start
        // The bytes follow their position, so the final byte-for-byte comparison catches data
        // written at the wrong offset.
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 7 + i / 251);
        // Port 0 picks a free port, which is read back through getAddress() when hour URLs are
        // built.
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets one request stall on the latch while others, such as a second stalled
        // download, are still served.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/v.mp4", ex -> { // a whole-file request stalls after its first half until the gate opens
            String range = ex.getRequestHeaders().getFirst("Range");
            // A header such as bytes=100000- becomes 100000 once the non-digits are removed, which
            // gives the offset to resume from.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A range request gets 206 with the remaining length; a plain request gets 200 with
            // the full length.
            ex.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                if (range == null) {
                    // from is reassigned to the midpoint, so the write after the gate sends only
                    // the second half.
                    out.write(video, 0, from = video.length / 2);
                    out.flush();
                    // The flush makes the first half reach the client before the handler waits,
                    // for at most 30 seconds.
                    gate.await(30, TimeUnit.SECONDS);
                }
                out.write(video, from, video.length - from);
            } catch (Exception e) {
                ex.close();
            }
        });
        slow.createContext("/flaky.mp4", ex -> { // the first download (after the size probe) breaks off
            ex.sendResponseHeaders(200, video.length);
            // Request 1 and every request after 2 get the full body. Request 2 gets headers that
            // promise 200000 bytes and then closes with no body.
            if (flaky.incrementAndGet() != 2) ex.getResponseBody().write(video);
            ex.close();
        });
        slow.start();
        network(TYPE_WIFI);
    }

    @After
    public void tearDown() {
        gate.countDown();
        slow.stop(0);
    }

    /** Hour i of course 1 in the stand-in's model (1 = 1002 "1.1 开发环境", 5 = 1006 "2.1 界面布局"). */
    private JSONObject hour(int i) {
        // Edits here change what the server returns next, so they must happen before the course
        // screen loads.
        return server.data().getJSONArray("courses").getJSONObject(0).getJSONArray("hours").getJSONObject(i);
    }

    /** Points the hours at the stalling server. */
    private void slowHours(int... index) {
        // Each listed hour's file becomes the absolute /v.mp4 URL on this test's port.
        for (int i : index) hour(i).put("file", "http://127.0.0.1:" + slow.getAddress().getPort() + "/v.mp4");
    }

    private static void network(int type) {
        ConnectivityManager cm = MyApplication.context.getSystemService(ConnectivityManager.class);
        // Only the info whose type matches is CONNECTED. Type -1 matches neither, so both are
        // disconnected and no network is active.
        NetworkInfo wifi = info(TYPE_WIFI, type), mobile = info(TYPE_MOBILE, type);
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(type == TYPE_WIFI ? wifi : type == TYPE_MOBILE ? mobile : null);
    }

    private static NetworkInfo info(int type, int active) {
        NetworkInfo.State s = type == active ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The DetailedState is looked up by the State's name; for example, CONNECTED gives
        // DetailedState.CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(s.name()), type, 0, true, s);
        // Sets the type name directly, so code that reads getTypeName sees WIFI or MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", type == TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    private static View find(View v, String text) {
        // Searches depth-first and returns the first shown TextView whose text matches exactly.
        // Hidden copies are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Waits until the text shows in a list and returns its row. */
    private static View row(Activity a, String text) {
        View[] hit = new View[1];
        // The array lets the wait condition hand back the view it found.
        waitFor(text, () -> (hit[0] = find(a.getWindow().getDecorView(), text)) != null);
        View row = hit[0];
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    private static void tapRow(Activity a, String text) {
        View row = row(a, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // getPositionForView gives the adapter position, which can differ from the child index
        // once the list has scrolled.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    private TrainCourseDetailActivity openCourse(HomeActivity home) {
        click(home, R.id.train_rb_lesson_center);
        tapRow(home, "安卓开发入门");
        return next(home, TrainCourseDetailActivity.class);
    }

    private static View in(Activity a, String row, int id) {
        return row(a, row).findViewById(id);
    }

    private static int icon(View image) {
        // Compares icons by the resource id their drawable was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private DownLoadInfo cached(String hourId) {
        // Looks the record up by hour id for user "1". null means no task record exists.
        return new CacheCourseDao(MyApplication.context).getInfoByHourId(hourId, "1");
    }

    private void confirm() {
        // button1 is the dialog's positive button.
        click(dialog().findViewById(android.R.id.button1));
    }

    /** Downloads the hours (from the stand-in's files) on Wi-Fi and waits until each shows as downloaded. */
    private void download(Activity detail, String... hours) {
        for (String hour : hours) {
            click(in(detail, hour, R.id.iv_course_video_download));
            // in() looks the row up again on every check, because the list may rebind its rows
            // while a download runs.
            waitFor(hour, () -> in(detail, hour, R.id.ll_video_downloaded).isShown());
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another, starts it and returns it (its intent: started[0]). */
    private static Activity open(Activity from, Intent[] started) {
        // The intent is kept in started[0] so result() can later deliver the started screen's
        // result with it.
        waitFor("started from " + from, () -> (started[0] = nextIntent(from)) != null);
        return start(started[0]);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void result(Activity screen, Intent started, Activity to) {
        // receiveResult runs the starting screen's onActivityResult with the finished screen's
        // result code and intent.
        shadowOf(to).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void tapAt(AdapterView<?> list, int pos) {
        // Uses the child index as both position and id, which matches the adapter position only
        // while the list is not scrolled.
        waitFor("row " + pos, () -> list.getChildAt(pos) != null);
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    /** Starts hour 1002's download from the stalling server and pauses it with its ring once half is in. */
    private TrainCourseDetailActivity pausedDownload(HomeActivity home) {
        slowHours(1);
        TrainCourseDetailActivity detail = openCourse(home);
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        // A .tmp file of exactly 100000 bytes means the stalled server has sent its first half.
        waitFor("half received", () -> cached("1002") != null && new File(cached("1002").getSavePath() + ".tmp").length() == video.length / 2);
        click(in(detail, "1.1 开发环境", R.id.rl_progress));
        waitFor("paused", () -> cached("1002").getDownloadState() == 1);
        // Opening the gate after the pause lets the stalled handler end, so a resumed request is
        // not held.
        gate.countDown();
        return detail;
    }

    private static void netChange(int type) {
        network(type);
        MyApplication.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the registered receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsHourWithRingPauseAndResume() throws Exception {
        // Download icon → (mobile: confirm) → queued → ring pause/resume → file saved, row complete
        slowHours(1);
        // On mobile data the download icon asks for confirmation first.
        network(TYPE_MOBILE);
        TrainCourseDetailActivity detail = openCourse(login());
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        confirm();
        waitFor("queued", () -> "已添加进任务列表".equals(toast()));
        waitFor("half received", () -> cached("1002") != null && new File(cached("1002").getSavePath() + ".tmp").length() == video.length / 2);
        click(in(detail, "1.1 开发环境", R.id.rl_progress));
        waitFor("paused", () -> icon(in(detail, "1.1 开发环境", R.id.iv_progress_inside)) == R.drawable.train_cache_resume);
        // The record's size is 100000, the half sent before the stall.
        assertEquals(video.length / 2, cached("1002").getDownloadSize());
        click(in(detail, "1.1 开发环境", R.id.rl_progress));
        // The gate opens after the resume, so the rest of the file can arrive.
        gate.countDown();
        waitFor("downloaded", () -> in(detail, "1.1 开发环境", R.id.ll_video_downloaded).isShown());
        DownLoadInfo row = cached("1002");
        assertTrue(row.isCompleted());
        assertEquals(4, row.getDownloadState());
        // The saved file must equal the 200000 generated bytes exactly.
        assertArrayEquals(video, Files.readAllBytes(new File(row.getSavePath()).toPath()));
        assertEquals("195.31K", text(row(detail, "1.1 开发环境"), R.id.tv_course_video_download_size));
    }

    @Test
    public void deletesOneHourThenAllOfCourse() {
        // Delete icon → confirm removes file and row; 删除已下载 → confirm removes the rest; none → toast
        TrainCourseDetailActivity detail = openCourse(login());
        row(detail, "1.1 开发环境");
        Ui.drag(detail.findViewById(R.id.hvp_course), 100, 600, 100, 100); // the header scrolls away, the tab's foot shows
        click(detail, R.id.tv_delete_all_download);
        // Nothing is downloaded yet, so deleting all only shows a toast.
        assertEquals("该课程没有缓存的视频", toast());
        download(detail, "1.1 开发环境", "2.1 界面布局");
        File one = new File(cached("1002").getSavePath()), two = new File(cached("1006").getSavePath());
        assertTrue(one.exists() && two.exists());

        click(in(detail, "1.1 开发环境", R.id.iv_course_video_delete));
        confirm();
        waitFor("one deleted", () -> in(detail, "1.1 开发环境", R.id.iv_course_video_download).isShown());
        assertNull(cached("1002"));
        assertFalse(one.exists());
        // The button now shows the size of the one remaining download.
        assertEquals("删除已下载(1.76K)", text(detail.getWindow().getDecorView(), R.id.tv_delete_all_download));

        click(detail, R.id.tv_delete_all_download);
        confirm();
        waitFor("all deleted", () -> in(detail, "2.1 界面布局", R.id.iv_course_video_download).isShown());
        assertNull(cached("1006"));
        assertFalse(two.exists());
        click(detail, R.id.tv_delete_all_download);
        assertEquals("该课程没有缓存的视频", toast());
    }

    @Test
    public void cacheScreenPausesStartsDeletesAndMovesFinishedTasks() {
        // Downloading tab lists unfinished tasks; tap/pause all/start all; edit mode deletes; finished → completed tab; back → the course
        slowHours(1, 5);
        TrainCourseDetailActivity detail = openCourse(login());
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        click(in(detail, "2.1 界面布局", R.id.iv_course_video_download));
        waitFor("both started", () -> cached("1002") != null && cached("1006") != null);
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        // The cache screen opens on the empty completed tab, so the downloading tab must be
        // selected before rows can be tapped.
        waitFor("completed tab", () -> find(cache.getWindow().getDecorView(), "暂无缓存完成的课程") != null);
        click(cache, R.id.rb_downloading);
        // Tapping a running row pauses it; tapping it again queues it again.
        tapRow(cache, "1.1 开发环境");
        assertEquals("已暂停", text(row(cache, "1.1 开发环境"), R.id.tv_download_state));
        tapRow(cache, "1.1 开发环境");
        waitFor("restarted", () -> "等待".equals(text(row(cache, "1.1 开发环境"), R.id.tv_download_state)));
        click(cache, R.id.bt_all_pause);
        waitFor("all paused", () -> "已暂停".equals(text(row(cache, "2.1 界面布局"), R.id.tv_download_state)));
        click(cache, R.id.bt_all_start);
        waitFor("all started", () -> "等待".equals(text(row(cache, "2.1 界面布局"), R.id.tv_download_state)));

        click(cache, R.id.btn_com_edit);
        click(cache, R.id.bt_check_delete);
        // In edit mode, deleting with nothing selected shows this dialog instead of a
        // confirmation.
        assertEquals("您还没有选择要删除的缓存任务", text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().dismiss();
        // In edit mode, tapping a row selects it instead of pausing it.
        tapRow(cache, "2.1 界面布局");
        click(cache, R.id.bt_check_delete);
        confirm();
        waitFor("deleted", () -> find(cache.getWindow().getDecorView(), "2.1 界面布局") == null);
        assertNull(cached("1006"));
        click(cache, R.id.btn_com_edit);

        // Opening the gate lets 1002 finish, after which the downloading list is empty.
        gate.countDown();
        waitFor("finished", () -> cache.findViewById(R.id.ff_no_cacheing).isShown());
        click(cache, R.id.rb_complete);
        assertEquals("1个视频  195.31K", text(row(cache, "安卓开发入门"), R.id.tv_cache_course_info));
        click(cache, R.id.back);
        // Back starts the course screen again, where the finished hour shows as downloaded.
        TrainCourseDetailActivity again = next(cache, TrainCourseDetailActivity.class);
        assertTrue(in(again, "1.1 开发环境", R.id.ll_video_downloaded).isShown());
    }

    @Test
    public void downloadFinishingBeforeTheCacheScreenHasReadItsTasksIsListed() throws Exception {
        // The screen's task query waits behind five busy requests while a download's completion is broadcast
        TrainCourseDetailActivity detail = openCourse(login());
        download(detail, "1.1 开发环境");
        CountDownLatch busy = new CountDownLatch(1);
        // The latch is released in finally, so the blocked pool threads are freed even if the
        // broadcast fails.
        for (int i = 0; i < 5; i++) ThreadPoolManager.getInstance().addTask(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        try {
            // Sends the completion broadcast, with the finished task's typeId and leftCount 1,
            // while the screen's task query is still waiting.
            cache.sendBroadcast(new Intent("TrianVideo.onCompleted").putExtra("typeId", cached("1002").getTypeId()).putExtra("leftCount", 1));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            busy.countDown();
        }
        // The test passes once the course row appears after the delayed query completes.
        row(cache, "安卓开发入门");
    }

    @Test
    public void completedCourseOpensVideosPlaysOfflineAndDeletes() throws Exception {
        // Two videos finishing together are counted once each; completed tab → CompletedVideoActivity → plays the file offline; delete some/all updates the manager
        slowHours(1, 5);
        TrainCourseDetailActivity detail = openCourse(login());
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        click(in(detail, "2.1 界面布局", R.id.iv_course_video_download));
        // The two .tmp lengths add up to 200000 only when each hour has its 100000-byte half.
        waitFor("both half received", () -> cached("1002") != null && cached("1006") != null
                && new File(cached("1002").getSavePath() + ".tmp").length() + new File(cached("1006").getSavePath() + ".tmp").length() == video.length);
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        gate.countDown();
        waitFor("both finished", () -> cached("1002").isCompleted() && cached("1006").isCompleted());
        // The short sleep and the looper idle let both completion broadcasts arrive before the
        // count is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Two files are 400000 bytes, and 400000 / 1024 = 390.625, shown as 390.62K.
        assertEquals("2个视频  390.62K", text(row(cache, "安卓开发入门"), R.id.tv_cache_course_info));
        Intent[] started = new Intent[1];
        tapRow(cache, "安卓开发入门");
        CompletedVideoActivity videos = (CompletedVideoActivity) open(cache, started);
        ListView list = videos.findViewById(R.id.lv_com_video);
        tapAt(list, 0);
        TrainCourseDetailActivity player = next(videos, TrainCourseDetailActivity.class);
        // Offline playback uses the local save path of the first completed video.
        assertEquals(((DownLoadInfo) list.getAdapter().getItem(0)).getSavePath(), shadowOf((VideoView) player.findViewById(R.id.vv_course)).getVideoPath());

        click(videos, R.id.btn_com_edit);
        click(videos, R.id.bt_com_check_delete);
        assertEquals("您还没有选择要删除的视频", text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().dismiss();
        tapAt(list, 0);
        click(videos, R.id.bt_com_check_delete);
        confirm();
        // One video is left after the first is deleted.
        assertEquals(1, list.getCount());
        click(videos, R.id.back);
        // Delivering the videos screen's result makes the cache screen recount the course.
        result(videos, started[0], cache);
        waitFor("one left", () -> "1个视频  195.31K".equals(text(row(cache, "安卓开发入门"), R.id.tv_cache_course_info)));

        tapRow(cache, "安卓开发入门");
        videos = (CompletedVideoActivity) open(cache, started);
        click(videos, R.id.btn_com_edit);
        // Selecting all and deleting removes every video, which finishes the videos screen.
        click(videos, R.id.bt_com_all_check);
        click(videos, R.id.bt_com_check_delete);
        confirm();
        assertTrue(videos.isFinishing());
        result(videos, started[0], cache);
        waitFor("none left", () -> find(cache.getWindow().getDecorView(), "暂无缓存完成的课程") != null);
        assertNull(cached("1006"));
    }

    @Test
    public void settingsAskBeforeMobileAndSaveTheFolderTheNextDownloadUses() {
        // 设置 → 缓存设置: the mobile switch asks and is saved; 下载位置 saves the folder the next download uses
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = login();
        tapRow(home, "设置");
        HomeSettingActivity settings = next(home, HomeSettingActivity.class);
        click(settings, R.id.rl_wifi);
        TrainDownloadSettingActivity cacheSettings = next(settings, TrainDownloadSettingActivity.class);
        click(cacheSettings, R.id.rl_mobile_play);
        confirm();
        // Turning mobile use on asks first, and the saved value is true after confirming.
        assertTrue(SharedPrefUtils.readBooleanFromSP(cacheSettings, "rule_enableMobilePlay", false));
        click(cacheSettings, R.id.rl_mobile_play);
        // Turning it off needs no dialog. The default of true shows that false was really stored.
        assertFalse(SharedPrefUtils.readBooleanFromSP(cacheSettings, "rule_enableMobilePlay", true));

        click(cacheSettings, R.id.rl_download_dir);
        DownloadDirManagerActivity dirs = next(cacheSettings, DownloadDirManagerActivity.class);
        // The label's grandparent is the phone-storage row that holds its checkbox.
        View phone = (View) find(dirs.getWindow().getDecorView(), "手机存储:").getParent().getParent();
        assertTrue(((CheckBox) phone.findViewById(R.id.cb_disk)).isChecked());
        String dir = SharedPrefUtils.readStringFromSP(dirs, "train_download_dir");
        assertEquals(StorageUtils.getDefaultSaveDir(dirs, false), dir);
        download(openCourse(home), "1.1 开发环境");
        // The next download's save path begins with the saved folder followed by "(".
        assertTrue(cached("1002").getSavePath().startsWith(dir + "("));
    }

    @Test
    public void offlineStudyIsRecordedAndSentOnHomesNextResume() {
        // Offline play records T_OfflineStudyStatus; home's next resume posts addOffLine, the stand-in applies it, rows marked sent
        HomeActivity home = login();
        TrainCourseDetailActivity detail = openCourse(home);
        download(detail, "2.1 界面布局");
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        tapRow(cache, "安卓开发入门");
        CompletedVideoActivity videos = next(cache, CompletedVideoActivity.class);
        tapAt((ListView) videos.findViewById(R.id.lv_com_video), 0);
        VideoView player = next(videos, TrainCourseDetailActivity.class).findViewById(R.id.vv_course);
        // Advancing the main looper by 40 seconds produces the 40-second d_time checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        OfflineStudyStatusDao rows = new OfflineStudyStatusDao(home);
        waitFor("recorded", () -> rows.getAllDatas("1").size() == 1);
        assertEquals(40, rows.getAllDatas("1").get(0).getD_time());
        click(videos, R.id.back);
        waitFor("go_num", () -> rows.getAllDatas("1").get(0).getGo_num() == 1);

        // Pausing and resuming home is what sends the stored offline rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        JSONObject hour = server.data().getJSONObject("progress").getJSONObject("1").getJSONObject("1006");
        // The rows are removed once they are sent.
        waitFor("sent", () -> rows.getAllDatas("1").isEmpty());
        assertEquals("C", hour.getString("ua_status"));
        assertEquals(0, hour.getIntValue("last_time"));
        assertEquals(640, hour.getIntValue("time"));
        assertEquals(1, hour.getIntValue("go_num"));
    }

    @Test
    public void backServiceResumesOnAllowedMobileAndStopsOnItsAction() {
        // BackDownloadService logs its actions, resumes unfinished tasks on a network allowed for downloads, …download.stop stops it
        TrainCourseDetailActivity detail = pausedDownload(login());
        SharedPrefUtils.writeBooleanToSP(detail, "rule_enableMobilePlay", true); // as 缓存设置 saves it
        ServiceController<BackDownloadService> service = Robolectric.buildService(BackDownloadService.class,
                new Intent("cn.ixsaren.learningplus.download.resume_all_tasks")).create().startCommand(0, 1);
        // The start command alone leaves the task paused; the mobile connectivity broadcast below
        // is what resumes it.
        assertEquals(1, cached("1002").getDownloadState());
        netChange(TYPE_MOBILE);
        waitFor("resumed", () -> in(detail, "1.1 开发环境", R.id.ll_video_downloaded).isShown());
        assertTrue(cached("1002").isCompleted());
        service.withIntent(new Intent("cn.ixsaren.learningplus.download.stop")).startCommand(0, 2);
        // The stop action makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void appsDownloadServiceResumesPausedTaskWhenWifiReturns() {
        // The DownLoadService the app starts resumes paused tasks when Wi-Fi returns, not on mobile without the setting
        Intent started = shadowOf(MyApplication.context).getNextStartedService();
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        netChange(TYPE_WIFI); // a device hands a new receiver the sticky state once onCreate has returned
        TrainCourseDetailActivity detail = pausedDownload(login());
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        waitFor("completed tab", () -> find(cache.getWindow().getDecorView(), "暂无缓存完成的课程") != null);
        click(cache, R.id.rb_downloading);
        assertEquals("已暂停", text(row(cache, "1.1 开发环境"), R.id.tv_download_state));
        // Without rule_enableMobilePlay, switching to mobile leaves the task paused.
        netChange(TYPE_MOBILE);
        assertEquals("已暂停", text(row(cache, "1.1 开发环境"), R.id.tv_download_state));
        netChange(TYPE_WIFI);
        waitFor("finished", () -> cache.findViewById(R.id.ff_no_cacheing).isShown());
        assertTrue(cached("1002").isCompleted());
    }

    @Test
    public void downloadThatCannotStartSaysWhyAndQueuesNothing() {
        // Download rules: no network, no play link, no file size: each is told and no task is added
        hour(1).put("file", server.baseUrl() + "/files/none.mp4");
        hour(5).remove("file");
        TrainCourseDetailActivity detail = openCourse(login());
        View icon = in(detail, "1.1 开发环境", R.id.iv_course_video_download);
        // Type -1 leaves no active network.
        network(-1);
        click(icon);
        assertEquals("网络无效，请检查您的网络配置", toast());
        network(TYPE_WIFI);
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        waitFor("no size", () -> "未获取到文件大小".equals(toast()));
        click(in(detail, "2.1 界面布局", R.id.iv_course_video_download));
        waitFor("no link", () -> "获取下载地址失败".equals(toast()));
        // None of the three failures added a task to the manager or a record to the database.
        assertTrue(DownLoadManager.getInstance().getAllTask().isEmpty());
        assertNull(cached("1002"));
    }

    @Test
    public void brokenOffDownloadShowsFailedAndIsRetriedFromCacheScreen() {
        // Download rules: a broken-off download shows 下载失败, another tap says 已存在任务列表, a tap in the downloading tab retries it
        hour(1).put("file", "http://127.0.0.1:" + slow.getAddress().getPort() + "/flaky.mp4");
        TrainCourseDetailActivity detail = openCourse(login());
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        waitFor("failed", () -> "下载失败".equals(text(row(detail, "1.1 开发环境"), R.id.tv_course_video_download_unable)));
        click(in(detail, "1.1 开发环境", R.id.iv_course_video_download));
        waitFor("known task", () -> "已存在任务列表".equals(toast()));
        ListView hours = detail.findViewById(R.id.video_listview); // the failed row drawn on 2.1's recycled row, and back
        // Binds position 1's failed row into a view first bound to position 5, and later binds
        // position 5 back into it. This checks that the failed state's click handler and icon do
        // not carry over into a recycled row.
        View failed = hours.getAdapter().getView(1, hours.getAdapter().getView(5, null, hours), hours);
        // Clearing the toasts makes the next wait see only a new toast.
        ShadowToast.reset();
        failed.findViewById(R.id.iv_course_video_download).performClick();
        waitFor("known task again", () -> "已存在任务列表".equals(toast()));
        // The click on the recycled view acts on 1002, so no task for 1006 is created.
        assertNull(cached("1006"));
        assertEquals(R.drawable.train_course_download_video, icon(hours.getAdapter().getView(5, failed, hours).findViewById(R.id.iv_course_video_download)));
        click(detail, R.id.tv_course_download);
        DownloadVideoActivityNew cache = next(detail, DownloadVideoActivityNew.class);
        waitFor("completed tab", () -> find(cache.getWindow().getDecorView(), "暂无缓存完成的课程") != null);
        click(cache, R.id.rb_downloading);
        assertEquals("下载失败", text(row(cache, "1.1 开发环境"), R.id.tv_download_state));
        tapRow(cache, "1.1 开发环境");
        // The retry makes a later /flaky.mp4 request, which gets the full body, so the downloading
        // list empties.
        waitFor("retried", () -> cache.findViewById(R.id.ff_no_cacheing).isShown());
        assertTrue(cached("1002").isCompleted());
    }
}
