package cn.ixsaren.learningplus.utils;

import static org.junit.Assert.*;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.LoginResult;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    private HttpServer server;
    private String body;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body = URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            boolean fail = exchange.getRequestURI().getQuery() != null && exchange.getRequestURI().getQuery().contains("fail");
            byte[] reply = "{\"status\":\"1\",\"msg\":\"好\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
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
        MyApplication.context.userDao.addLoginUser(user);

        String reply = NetUtil.post(request(base + "/appws/user/getMyNotes.action"));

        assertEquals("{\"status\":\"1\",\"msg\":\"好\"}", reply);
        assertTrue(body, body.contains("title=笔记 1"));
        assertTrue(body, body.contains("user_id=u3"));
        assertTrue(body, body.contains("app=Android"));
        assertTrue(body, body.contains("appVersion=" + MyApplication.version));
        assertTrue(body, body.contains("dn="));
    }

    @Test
    public void serverErrorIsWrongSiteOnlyForLogin() {
        assertEquals("域名不正确", NetUtil.post(request(base + "/appws/user/loginApp.action?fail")));
        assertNull(NetUtil.post(request(base + "/appws/user/getMyNotes.action?fail")));
        assertEquals("域名不正确", NetUtil.post(request("http://127.0.0.1:1/appws/user/loginApp.action")));
    }
}
