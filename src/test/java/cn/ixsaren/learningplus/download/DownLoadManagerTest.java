/*
 * Runs DownLoadManager against a local HttpServer serving a 300000-byte file. A request without a
 * Range header sends its first 100000 bytes and then blocks on the release latch, so a test can
 * stop or reload the task mid-transfer. The resumed request must carry a Range header, and serve
 * answers it with 206 and the rest of the file. Every Range header is recorded in arrival order so
 * the tests can check the first request had none and the second resumed from a positive offset.
 * The saved file, listener calls and CacheCourseDao row are then compared with the served bytes.
 */
package cn.ixsaren.learningplus.download;

import static cn.ixsaren.learningplus.support.AppTest.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

import cn.ixsaren.learningplus.db.dao.CacheCourseDao;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in startServer with a varying pattern, so bytes written at a wrong offset would not
     * match.
     */
    private final byte[] video = new byte[300000];
    /**
     * One entry per request in arrival order; null means the request had no Range header.
     */
    private final List<String> ranges = new ArrayList<String>();
    /**
     * Holds the whole-file response mid-transfer; counted down once by a test and again in
     * stopServer.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    /** Serves the video; a whole-file request stalls after its first part until released. */
    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        OutputStream out = exchange.getResponseBody();
        try {
            // A whole-file request declares the full length but stalls after 100000 bytes, so the
            // client has partial data to stop on.
            if (range == null) {
                exchange.sendResponseHeaders(200, video.length);
                out.write(video, 0, 100000);
                // Flushing pushes the first part to the client before the handler blocks.
                out.flush();
                // The 10 s timeout keeps a handler from blocking forever if no test releases it.
                release.await(10, TimeUnit.SECONDS);
                out.write(video, 100000, video.length - 100000);
            } else {
                // Keeps only the digits, so "bytes=123456-" gives 123456; this reads an open-ended
                // range only.
                int from = Integer.parseInt(range.replaceAll("\\D", ""));
                // 206 with the remainder: from 123456 that is 300000 - 123456 = 176544 bytes.
                exchange.sendResponseHeaders(206, video.length - from);
                out.write(video, from, video.length - from);
            }
            out.close();
        } catch (Exception e) {
            // A write failure, for example after the client stops the task, just closes the
            // exchange.
            exchange.close();
        }
    }

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31 + i / 997);
        // Port 0 lets the system pick a free port, read back in hour.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets the resumed request be served while the stalled one still blocks.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/v.mp4", this::serve);
        server.start();
        // Clearing the singleton makes getInstance build a fresh manager for each test.
        DownLoadManager.setInstance(null);
    }

    @After
    public void stopServer() {
        // Releasing first lets a stalled handler finish, so stop does not wait on it.
        release.countDown();
        server.stop(0);
    }

    /** Hour h1 of user u1, to be saved in a new folder. */
    private DownLoadInfo hour(File dir) {
        // The manager takes its folder from this preference, written with a trailing slash.
        SharedPrefUtils.writeStringToSP(app, "train_download_dir", dir + "/");
        DownLoadInfo info = new DownLoadInfo();
        info.setHourId("h1");
        info.setTypeId("TRAIN_5");
        info.setVideoName("第一课");
        info.setUserId("u1");
        info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4");
        return info;
    }

    @Test
    public void stoppedTaskResumesWithRangeAndCompletes() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        DownLoadInfo info = hour(dir);
        DownLoadManager manager = DownLoadManager.getInstance();
        final List<Integer> heard = new ArrayList<Integer>();

        // 1 means a new task was added and its download started.
        assertEquals(1, manager.addTask(info));
        // The listener is set after the task starts, so the first onStart may already have passed
        // and is not expected in heard.
        manager.setSingleTaskListener("h1", new DownLoadListener() {
            public void onStart(DownLoadInfo i) { heard.add(0); }
            public void onStop(DownLoadInfo i, boolean b) { heard.add(1); }
            public void onProgress(DownLoadInfo i, boolean b) { }
            public void onSuccess(DownLoadInfo i) { heard.add(4); }
            public void onError(DownLoadInfo i) { heard.add(3); }
        });
        waitFor("the first bytes", () -> info.getDownloadSize() > 0);
        manager.stopTask("h1");
        // Frees the stalled first handler so its thread can end.
        release.countDown();
        // State 1 is the stopped state.
        assertEquals(1, info.getDownloadState());
        // Adding the same hour again gives 0, and the existing task is kept.
        assertEquals(0, manager.addTask(info));
        manager.startTask("h1");
        // State 4 is the finished state, as the stored row confirms below.
        waitFor("the download", () -> info.getDownloadState() == 4);

        File file = new File(info.getSavePath());
        // The file goes inside the chosen folder, with a name beginning with "(".
        assertTrue(info.getSavePath().startsWith(dir + "/("));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertNull(ranges.get(0));
        // The second request resumed from a byte offset above zero instead of restarting.
        assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9]\\d*-"));
        waitFor("onSuccess", () -> heard.contains(4));
        // Stop, then start, then success: 1, 0, 4.
        assertEquals(Arrays.asList(1, 0, 4), heard);
        // The finished task is stored per hour and user with its full size and name.
        DownLoadInfo row = new CacheCourseDao(app).getInfoByHourId("h1", "u1");
        assertTrue(row.isCompleted());
        assertEquals(4, row.getDownloadState());
        assertEquals(video.length, row.getDownloadSize());
        assertEquals(video.length, row.getTotalSize());
        assertEquals("第一课", row.getVideoName());
        // Another hour with the same save path is rejected with -1.
        assertEquals(-1, manager.addTask(copy(info)));
    }

    @Test
    public void reloadingForUserStopsRunningTaskWhichThenResumes() throws Exception {
        DownLoadManager manager = DownLoadManager.getInstance();
        manager.addTask(hour(Files.createTempDirectory("dl").toFile()));
        waitFor("the first bytes", () -> manager.getDownLoadInfo("h1").getDownloadSize() > 0);

        // Reloading for a user, as at login, moves a running task to the stopped state 1.
        manager.init(app, "u1"); // as at login
        assertEquals(1, manager.getDownLoadInfo("h1").getDownloadState());
        release.countDown();
        manager.startTask("h1");
        waitFor("the download", () -> manager.getDownLoadInfo("h1").getDownloadState() == 4);
        assertArrayEquals(video, Files.readAllBytes(new File(manager.getDownLoadInfo("h1").getSavePath()).toPath()));
        // The restart also resumed with a Range header instead of fetching the file again.
        assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9]\\d*-"));
    }

    private static DownLoadInfo copy(DownLoadInfo info) {
        // Only the hour id and save path are set, so the rejection comes from the clashing path.
        DownLoadInfo other = new DownLoadInfo();
        other.setHourId("h2");
        other.setSavePath(info.getSavePath());
        return other;
    }
}
