// Stand-in for the school's learning server (stubs/server): an HTTP server on 127.0.0.1 that answers
// the app's /appws/user/*.action calls from an in-memory model seeded from seed.json, serves the
// /appws/web/*.action pages and the files under files/ (and uploaded pictures) with byte ranges.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {
    /** Folder holding seed.json and files/; the system property stubserver.dir overrides it. */
    static final Path DIR = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));

    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final JSONObject data;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;

    private SchoolServer(int port) throws IOException {
        String seed = new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8);
        data = JSON.parseObject(seed, Feature.OrderedField);
        api = new Api(data, this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live in-memory model (seed.json plus every write since start). */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in learning server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    String template(String name) {
        try {
            return new String(Files.readAllBytes(DIR.resolve("files").resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int amp = path.indexOf('&'); // avatar URLs arrive with the session tail glued on: /files/x.png&app=...
            path = URLDecoder.decode(amp < 0 ? path : path.substring(0, amp), "UTF-8");
            Api.Req q = new Api.Req();
            parseQuery(ex.getRequestURI().getRawQuery(), q);
            if (path.startsWith("/appws/user/") && path.endsWith(".action")) {
                readBody(ex, q);
                JSONObject r;
                synchronized (data) {
                    r = api.call(path.substring(12, path.length() - 7), q);
                }
                if (r == null) send(ex, 404, "text/plain", "unknown endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=UTF-8",
                        JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/appws/web/") && path.endsWith(".action")) {
                String html;
                synchronized (data) {
                    html = api.page(path.substring(11, path.length() - 7), q.s("id"));
                }
                if (html == null) send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = uploads.get(path);
                Path f = DIR.resolve("files").resolve(path.replaceFirst("^/files/", "")).normalize();
                if (body == null && path.startsWith("/files/") && f.startsWith(DIR.resolve("files")) && Files.isRegularFile(f))
                    body = Files.readAllBytes(f);
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else sendFile(ex, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Whole file, or from the first byte of "Range: bytes=N-[M]" with 206 and Content-Range. */
    private void sendFile(HttpExchange ex, String path, byte[] body) throws IOException {
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".html") ? "text/html;charset=UTF-8"
                : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, body);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int from = Api.toInt(se[0], 0), to = se.length > 1 && !se[1].isEmpty() ? Math.min(Api.toInt(se[1], body.length - 1), body.length - 1) : body.length - 1;
        if (from >= body.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds a=b&c&d=e pairs (URL-encoded, bare keys kept as "") to the request; later values win. */
    private static void parseQuery(String raw, Api.Req q) throws IOException {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads a url-encoded body, or a multipart one (text parts URL-encoded, one file part). */
    private static void readBody(HttpExchange ex, Api.Req q) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), q);
            return;
        }
        byte[] mark = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2; // the part ends with CRLF before the next boundary
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                q.file = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                q.fileName = URLDecoder.decode(file, "UTF-8");
            } else if (name != null) {
                q.p.put(name, URLDecoder.decode(new String(body, from, Math.max(0, to - from), StandardCharsets.UTF_8), "UTF-8"));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
