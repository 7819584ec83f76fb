/*
 * Tests NetUtil against an in-process HttpServer on a free port. "/" records the decoded request
 * body and replies with fixed JSON, or with status 500 when the query contains "fail". "/files/"
 * always sends a 5000-byte pattern whole, whatever Range asks, and sends 404 with no body for
 * none.png. Download callbacks are recorded as event names in a list, which waitFor polls.
 */
package cn.ixsaren.learningplus.utils;

import static org.junit.Assert.*;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.LoginResult;
import cn.ixsaren.learningplus.callback.HttpCallBack;
import cn.ixsaren.learningplus.support.AppTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    private HttpServer server;
    /**
     * Holds the decoded body of the latest request; it is written on the server's thread and read
     * after post returns.
     */
    private String body;
    private String base;
    private final byte[] file = new byte[5000];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter reads the whole stream as one token, and URL-decoding lets the
            // assertions match "笔记 1" as plain text.
            body = URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            boolean fail = exchange.getRequestURI().getQuery() != null && exchange.getRequestURI().getQuery().contains("fail");
            byte[] reply = "{\"status\":\"1\",\"msg\":\"好\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        // Whole files only, whatever Range asks; none.png is missing.
        for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 13);
        server.createContext("/files/", exchange -> {
            boolean missing = exchange.getRequestURI().getPath().endsWith("none.png");
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : file.length);
            if (!missing) exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        // Port 0 lets the system choose a port, so base is built from the port actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RequestVo request(String url) {
        RequestVo vo = new RequestVo();
        vo.requestUrl = url;
        vo.jsonToBean = new LoginResult();
        vo.putRequestData("title", "笔记 1");
        return vo;
    }

    @Test
    public void postSendsFormWithSessionKeysAndReturnsReply() {
        User user = new User();
        user.setEmp_id("3");
        user.setUserId("u3");
        // Storing a login user makes NetUtil add its user id, so user_id=u3 appears in the form.
        MyApplication.context.userDao.addLoginUser(user);

        String reply = NetUtil.post(request(base + "/appws/user/getMyNotes.action"));

        assertEquals("{\"status\":\"1\",\"msg\":\"好\"}", reply);
        assertTrue(body, body.contains("title=笔记 1"));
        assertTrue(body, body.contains("user_id=u3"));
        assertTrue(body, body.contains("app=Android"));
        assertTrue(body, body.contains("appVersion=" + MyApplication.version));
        // Only the presence of the dn key is checked, not its value.
        assertTrue(body, body.contains("dn="));
    }

    @Test
    public void serverErrorIsWrongSiteOnlyForLogin() {
        // The login URL maps a 500, and a refused connection on port 1, to "域名不正确"; any other
        // URL's 500 gives null.
        assertEquals("域名不正确", NetUtil.post(request(base + "/appws/user/loginApp.action?fail")));
        assertNull(NetUtil.post(request(base + "/appws/user/getMyNotes.action?fail")));
        assertEquals("域名不正确", NetUtil.post(request("http://127.0.0.1:1/appws/user/loginApp.action")));
    }

    @Test
    public void resumedDownloadFromServerSendingWholeFileSavesItOnce() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The partial file is named by the MD5 of "a.bin" and holds the first 1000 bytes. Because
        // the server sends all 5000 bytes anyway, the result must equal the 5000 bytes exactly,
        // not the 1000 followed by the 5000.
        Files.write(new File(dir, MD5Util.str2Md5("a.bin")).toPath(), Arrays.copyOf(file, 1000)); // the part of an earlier try
        List<String> heard = new ArrayList<String>();
        NetUtil.downLoadRange(base + "/files/a.bin", dir + "/", "a.bin", callBack(heard));
        // waitFor runs the main looper while it polls, so callbacks posted there are seen.
        AppTest.waitFor("the download", () -> heard.contains("success"));
        assertArrayEquals(file, Files.readAllBytes(new File(dir, "a.bin").toPath()));
    }

    @Test
    public void missingImagesAreReportedAsFailed() {
        List<String> heard = new ArrayList<String>(), welcome = new ArrayList<String>();
        NetUtil.downLoadResource(base + "/files/none.png", "home", callBack(heard));
        NetUtil.downLoadResource(base + "/files/none.png", callBack(welcome));
        AppTest.waitFor("both", () -> heard.contains("error") && welcome.contains("error"));
        // Each overload must report start and then error, with no success or saved event.
        assertEquals(Arrays.asList("start", "error"), heard);
        assertEquals(Arrays.asList("start", "error"), welcome);
    }

    private static HttpCallBack callBack(List<String> heard) {
        return new HttpCallBack() {
            public void onStart() { heard.add("start"); }
            public void onError(String msg) { heard.add("error"); }
            public void onSuccess() { heard.add("success"); }
            public void onImgDownSuccess(String savePath) { heard.add("saved " + savePath); }
        };
    }
}
