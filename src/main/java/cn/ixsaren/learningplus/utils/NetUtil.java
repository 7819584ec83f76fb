/*
 * Sends the app's HTTP requests, downloads files and images on background threads, and reports on
 * the device's network. Request methods first stamp session fields from MyApplication (app type,
 * user id, app version, and usually the device code) into the parameter map. They then send the
 * map as a form body, URL query or multipart body, mostly through the client from
 * HttpClientHelper. Most of them return the body text on success and null on failure. Download
 * methods write to an MD5-derived file name, report start, even-numbered progress, error and
 * success through HttpCallBack, and rename the file only after a clean read. The writeToLocal
 * methods dump request traces to external storage outside release builds.
 */
package cn.ixsaren.learningplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import cn.ixsaren.learningplus.AppConstant;
import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.callback.HttpCallBack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求工具类
 *
 */
public class NetUtil {

    /**
     * Log tag passed to every LogerUtil call in this class.
     */
    private static final String TAG = "NetUtil";
    /**
     * Parameter names and the fixed app-type value that addSession and getUrl attach to requests;
     * SESSION_ID_KEY appears only in the URL built by getUrl(String, boolean), never in the maps.
     */
    public static final String APP_KEY = "app";
    public static final String APP_VALUE = "Android";
    public static final String DEVICE_NUMBER_KEY = "dn";
    public static final String USER_KEY = "uk";
    public static final String SESSION_ID_KEY = "sid";
    public static final String EMP_ID_KEY = "emp_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String APP_VERSION = "appVersion";

    /**
     * 默认请求参数中添加，App类型、设备号、UserId、AppVersion
     *
     * @param reqVo
     */
    public static void addSession(RequestVo reqVo) {
        // Creates the map when absent so the puts below cannot fail on null; afterwards the map
        // always holds at least the app, dn, user_id and appVersion entries.
        if (reqVo.requestDataMap == null) {
            reqVo.requestDataMap = new HashMap<String, String>();
        }
        MyApplication context = MyApplication.context;
        // put overwrites any caller value stored under the same key, so callers cannot supply
        // their own values for these four keys.
        reqVo.requestDataMap.put(APP_KEY, APP_VALUE);
        reqVo.requestDataMap.put(DEVICE_NUMBER_KEY, context.getDeviceCode());
        // Concatenating with "" turns the user id into its string form for the String-valued map.
        reqVo.requestDataMap.put(USER_ID_KEY,context.getCurrentUserId()+"");
        reqVo.requestDataMap.put(APP_VERSION,MyApplication.version);
    }

    /**
     * Multipart pieces used by postFile: each part opens with hyphens + boundary + end, and the
     * body closes with hyphens + boundary + hyphens. The boundary must match the one declared in
     * the Content-Type header.
     */
    public static final String hyphens = "--";
    public static final String boundary = "******"; // 数据分隔线
    public static final String end = "\r\n";

    /**
     * 获取eln的URL
     *
     * @param method
     * @return
     */
    public static String getUrl(String method) {
        // Prefixes a fixed host to the session-stamped string from getUrl(method, false); the
        // result is identical to getUrl(method, true).
        return  "http://lms.example" + getUrl(method,false);
    }

    /**
         *
         * @param method
         * @param isLearnUrl 是否是Eln的Url
         * @return
         */
        public static String getUrl(String method,boolean isLearnUrl) {
            // With isLearnUrl true this delegates to getUrl(String), which calls back here with
            // false, so the recursion ends after one round.
            String url;
            if (isLearnUrl) {
                url = getUrl(method);
            } else {
                MyApplication context = MyApplication.context;
                // Every session pair starts with "&", so method must already contain a "?" query;
                // values are joined without URL encoding. Example: "list.action?page=1" becomes
                // "list.action?page=1&app=Android&dn=<device code>&sid=<session
                // id>&user_id=<id>&appVersion=<version>".
                url = method +
                        "&"+APP_KEY+"=" +APP_VALUE+
                        "&"+DEVICE_NUMBER_KEY+"=" +context.getDeviceCode()+
                        "&"+SESSION_ID_KEY+"=" +context.getSessionId() +
                        "&"+USER_ID_KEY+"="+context.getCurrentUserId() +
                        "&"+APP_VERSION+"=" +MyApplication.version;
            }
            return url;
        }

    /**
     * 给请求参数设置App类型、UserID和AppVersion
     *
     * @param map
     * @return
     */
    private static HashMap<String, String> addSession(HashMap<String, String> map) {
        // Same stamping as addSession(RequestVo) but without the device code; a null input yields
        // a new map holding only the three session entries, which get(HashMap, String) then
        // encodes.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        MyApplication context = MyApplication.context;
        map.put(APP_KEY, APP_VALUE);
        map.put(USER_ID_KEY,context.getCurrentUserId()+"");
        map.put(APP_VERSION,MyApplication.version);
        return map;
    }

    /**
     * Post请求
     *
     * @param vo
     * @return
     */
    public static String post(RequestVo vo) {
        String result = null;
        try {
            // Stamping happens inside the try, so a failure here is handled like any network error
            // and returns null or the login message.
            NetUtil.addSession(vo);
            HttpClient client = HttpClientHelper.getHttpClient();
            HttpPost httpPost = new HttpPost(vo.requestUrl);

            // fullUrl only feeds the log line and the debug file; the parameters travel in the
            // form-encoded body set below. It always ends with a trailing "&".
            StringBuffer fullUrl = new StringBuffer();
            fullUrl.append(vo.requestUrl);
            fullUrl.append("?");
            // addSession has already created the map, so this branch always runs and the body
            // always carries the session entries.
            if (vo.requestDataMap != null) {
                HashMap<String, String> map = vo.requestDataMap;
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    BasicNameValuePair param = new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue());
                    fullUrl.append(mapEntry.getKey());
                    fullUrl.append("=");
                    fullUrl.append(mapEntry.getValue());
                    fullUrl.append("&");
                    params.add(param);
                }
                // UrlEncodedFormEntity percent-encodes names and values as UTF-8, so the raw
                // values shown in fullUrl can differ from the bytes actually sent.
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                httpPost.setEntity(entity);
            }
            LogerUtil.i(TAG, "Post===" + fullUrl.toString());
            // execute blocks the calling thread until the reply arrives; only status 200 produces
            // a body, and any other status leaves result null.
            HttpResponse respon = client.execute(httpPost);
            // 状态码
            if (respon.getStatusLine().getStatusCode() == 200) {
                // 获取响应结果
                result = EntityUtils.toString(respon.getEntity(),"UTF-8");
                LogerUtil.i(TAG, "Post===response--" + result);
                // The debug trace file is named after the simple class name of vo.jsonToBean plus
                // ".txt", so each response type gets its own file; writeToLocal writes nothing in
                // release builds.
                writeToLocal(fullUrl.toString(), result, vo.jsonToBean.getClass().getSimpleName()+".txt");

            } else {
                result = null;
                // On a non-200 status the trace file receives the status code in place of a body.
                writeToLocal(fullUrl.toString(), respon.getStatusLine().getStatusCode() + "", vo.jsonToBean.getClass().getSimpleName()+".txt");
                LogerUtil.e(TAG, respon.getStatusLine().getStatusCode() + "", SysProperty.ExceptionLogEnum.NetWorkException);
                // Only for the login action, the fixed domain-error message replaces null, so that
                // request's caller gets a non-null string to show instead of a bare failure.
                if(vo.requestUrl.contains("/appws/user/loginApp.action")) {
                    LogerUtil.e(TAG, "域名不正确");
                    result = "域名不正确";
                }
            }
        } catch (Exception e) {
            // The catch repeats the login-path check, so a bad status and an exception such as an
            // unknown host both yield the same message for the login URL. TextUtils.isEmpty covers
            // a null requestUrl.
            String loginApp = vo.requestUrl;
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
            if(!TextUtils.isEmpty(loginApp)
                    && loginApp.contains("/appws/user/loginApp.action")) {
                LogerUtil.e(TAG, "域名不正确");
                result = "域名不正确";
            }
        }
        return result;
    }

    /**
     * Get请求接收json返回值(参数会自动加上设备号、userId、版本号)
     *
     * @param vo
     * @return
     */
    public static String get(RequestVo vo) {
        String result = null;
        try {
            // After stamping, the map holds at least four entries, so the size check below always
            // passes and the query string is never empty.
            NetUtil.addSession(vo);

            String queryParams = "";
            if (vo.requestDataMap != null && vo.requestDataMap.size() != 0) {
                HashMap<String, String> map = vo.requestDataMap;
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    BasicNameValuePair param = new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue());
                    params.add(param);
                }
                // URLEncodedUtils.format joins the pairs as name=value&name=value with UTF-8
                // percent-encoding; HashMap iteration order decides the order of the pairs.
                queryParams = URLEncodedUtils.format(params, "UTF-8");
            }
            // 获取请求所用的HttpClient
            DefaultHttpClient client = (DefaultHttpClient) HttpClientHelper.getHttpClient();

            // construct a new http get
            HttpGet httpGet = new HttpGet(vo.requestUrl + "?" + queryParams);
            // The logged URL is exactly the one requested, already encoded.
            LogerUtil.i(TAG, "Get=" + vo.requestUrl + "?" + queryParams);
            // Execute the GET call and obtain the response
            HttpResponse getResponse = client.execute(httpGet);
            LogerUtil.i(TAG, "Get response=" + getResponse.getStatusLine().getStatusCode());
            // A non-200 status leaves result null without an error log, unlike post.
            if (getResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(getResponse.getEntity(),"UTF-8");
                LogerUtil.i(TAG, "Get response result=" + result);
            }

        } catch (Exception e) {
            // Every exception, including a failed cast of the helper's client to
            // DefaultHttpClient, ends here and returns null.
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
        }
        return result;
    }

    /**
     * @param reqDataMap
     * @param uri
     * @return
     */
    public static String get(HashMap<String, String> reqDataMap, String uri) {
        String result = null;
        String queryParams = "";
        // map is never null after addSession, so the check below always passes; caller entries
        // keyed app, user_id or appVersion are overwritten, and no device code is added.
        HashMap<String, String> map = addSession(reqDataMap);
        if (map != null) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                BasicNameValuePair param = new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue());
                params.add(param);
            }
            // 对参数编码
            queryParams = URLEncodedUtils.format(params, "UTF-8");
        }
        // 获取请求所用的HttpClient
        DefaultHttpClient client = (DefaultHttpClient) HttpClientHelper.getHttpClient();
        // construct a new http get
        HttpGet httpGet = new HttpGet(uri + "?" + queryParams);
        // The cast and the HttpGet construction run outside the try, so a ClassCastException or an
        // IllegalArgumentException from a malformed uri propagates to the caller instead of
        // returning null.
        LogerUtil.i(TAG, uri + "?" + queryParams);
        // Execute the GET call and obtain the response
        HttpResponse getResponse;
        try {
            // Only ClientProtocolException and IOException from execute are caught; a non-200
            // status returns null without an error log.
            getResponse = client.execute(httpGet);
            LogerUtil.i(TAG, getResponse.getStatusLine().getStatusCode() + "");
            if (getResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(getResponse.getEntity(), "UTF-8");
                LogerUtil.i(TAG, result);
            }
        } catch (ClientProtocolException e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
        } catch (IOException e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
        }
        return result;
    }

    /**
     * 使用新建HttpClient的POST请求
     */
    public static String mypost(RequestVo vo) {
        // Uses a fresh DefaultHttpClient per call instead of HttpClientHelper's client, and shuts
        // its connection manager down in finally so the call releases its connections whether it
        // succeeds or fails.
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            NetUtil.addSession(vo);
            HttpPost httpPost = new HttpPost(vo.requestUrl);
            StringBuffer fullUrl = new StringBuffer();
            fullUrl.append(vo.requestUrl);
            fullUrl.append("?");
            if (vo.requestDataMap != null) {
                HashMap<String, String> map = vo.requestDataMap;
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    BasicNameValuePair param = new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue());
                    fullUrl.append(mapEntry.getKey());
                    fullUrl.append("=");
                    fullUrl.append(mapEntry.getValue());
                    fullUrl.append("&");
                    params.add(param);
                }
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                httpPost.setEntity(entity);
            }
            // There is no status check: the body of any response, including an error page, is
            // returned, and only exceptions produce null.
            HttpResponse response = httpClient.execute(httpPost);
            result = EntityUtils.toString(response.getEntity(),"utf-8");

        } catch (Exception e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;

    }

    /**
     * 下载文件
     *
     * @param _url
     * @param filePath
     * @param fileName
     */
    public static void downLoad(final String _url, final String filePath, final String fileName,
                                final HttpCallBack callBack) {
        LogerUtil.i(TAG, "download url-" + _url + " path:" + filePath + fileName);
        // Data goes to a file named by the MD5 of fileName and is renamed to fileName only after a
        // clean read, so an interrupted download never occupies the final name.
        final String md5FileName = MD5Util.str2Md5(fileName);
        new Thread() {

            // Runs on a new plain thread, so all HttpCallBack methods are called on this
            // background thread, not the caller's.
            public void run() {
                if(callBack != null){
                    callBack.sendStart();
                }
                InputStream is = null;
                OutputStream os = null;
                boolean isError = false;
                try {
                    // Any existing file at the final name is deleted before the download starts,
                    // so the earlier copy is gone even if this download later fails.
                    if (FileUtils.checkFileExists(filePath + fileName)) {
                        new File(filePath + fileName).delete();
                    }
                    URL url = new URL(_url);
                    URLConnection con = url.openConnection();
                    // getContentLength returns -1 when the server sends no length; the ratio below
                    // is then negative, so no progress is reported, though the copy still
                    // completes.
                    int contentLength = con.getContentLength();
                    is = con.getInputStream();

                    int hasRead = 0;
                    int lastProgress = 0;
                    byte[] bs = new byte[128];

                    FileUtils.createNewFile(filePath, md5FileName);
                    os = new FileOutputStream(filePath + md5FileName);
                    int len;
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                        if(callBack != null){
                            hasRead += len;
                            // Percent of the expected length read so far. Example: contentLength
                            // 10,000 and hasRead 2,560 give 25, which is above lastProgress 24 but
                            // odd, so only lastProgress moves and 26 is reported later. Only even
                            // values above the previous one are sent.
                            int progress = (int) (((double) hasRead / contentLength) * 100);
                            if(progress > lastProgress){
                                if(progress % 2 == 0){
                                    callBack.sendProgress(progress);
                                }
                                lastProgress = progress;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // isError blocks the rename below, leaving the partial MD5-named file on disk;
                    // the error callback is sent here, from inside the catch.
                    isError = true;
                    if(callBack != null){
                        callBack.sendError();
                    }
                } finally {
                    try {
                        is.close();
                        os.close();
                    } catch (Exception e2) {
                    }
                }
                if (!isError) {
                    // The success path needs both a successful rename and a non-null callback;
                    // only then is config.txt written beside the file with the server app version
                    // read from SharedPrefUtils, followed by sendSuccess. Otherwise nothing
                    // further is sent.
                    if (FileUtils.renameFile(filePath, md5FileName, fileName) && callBack != null) {
                        FileUtils.createNewFile(filePath, "config.txt");
                        int serverAppVersion = SharedPrefUtils.getServerAppVersion(MyApplication.context);
                        FileUtils.writeFile(serverAppVersion+"", filePath, "config.txt");
                        callBack.sendSuccess();
                    }
                }
            }
        }.start();

    }

    /**
     * 断点续传下载文件
     *
     * @param _url
     * @param filePath
     * @param fileName
     */
    public static void downLoadRange(final String _url, final String filePath, final String fileName,
                                     final HttpCallBack callBack) {
        LogerUtil.i(TAG, "download url-" + _url + " path:" + filePath + fileName);
        // Unlike downLoad, an existing MD5-named partial file is kept and resumed, and the file at
        // the final name is not deleted beforehand.
        final String md5FileName = MD5Util.str2Md5(fileName);
        new Thread() {

            public void run() {
                if(callBack != null){
                    callBack.sendStart();
                }
                int filePos = 0;
                InputStream is = null;
                RandomAccessFile fileAccess = null;
                boolean isError = false;
                try {
                    URL url = new URL(_url);
                    URLConnection con = url.openConnection();
                    if (FileUtils.checkFileExists(filePath + md5FileName)) {
                        // The partial file's current size becomes the resume offset.
                        filePos = (int) FileUtils.getFileSize(filePath + md5FileName);
                    } else {
                        FileUtils.createNewFile(filePath, md5FileName);
                    }
                    // "rw" mode opens the file without truncating it, so the bytes already
                    // downloaded are kept.
                    fileAccess = new RandomAccessFile(filePath + md5FileName, "rw");
                    if (filePos > 0) {
                        fileAccess.seek(filePos);
                        // The header must be set before getResponseCode, which connects and fixes
                        // the request. "bytes=N-" asks for everything from offset N to the end.
                        // The cast requires an HTTP or HTTPS URL; other schemes throw and end as
                        // an error.
                        con.setRequestProperty("RANGE", "bytes=" + filePos + "-");
                        // 服务器忽略范围请求、返回整个文件(200)时，从头写入
                        if (((HttpURLConnection) con).getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // A 200 reply carries the whole file, so the offset is reset and the
                            // file is truncated to start over; a 206 reply is appended after the
                            // existing bytes.
                            filePos = 0;
                            fileAccess.setLength(0);
                        }
                    }
                    // Total size = bytes still to come plus bytes already on disk. Example: 4,000
                    // bytes on disk and a 206 reply of 6,000 give 10,000, and counting starts at
                    // hasRead 4,000, so the first report is 40%.
                    int contentLength = con.getContentLength() + filePos;
                    // Zero means an empty reply with nothing on disk; it counts as an error, so an
                    // empty file is never renamed into place.
                    if (contentLength == 0) {
                        isError = true;
                    } else {
                        is = con.getInputStream();

                        int hasRead = filePos;
                        // lastProgress starts at 0 even when resuming, so the first percentage
                        // reached (such as 40) is reported if it is even.
                        int lastProgress = 0;
                        byte[] bs = new byte[128];
                        int len;
                        while ((len = is.read(bs)) != -1) {
                            fileAccess.write(bs, 0, len);
                            if(callBack != null){
                                hasRead += len;
                                int progress = (int) (((double) hasRead / contentLength) * 100);
                                if(progress > lastProgress){
                                    if(progress % 2 == 0){
                                        callBack.sendProgress(progress);
                                    }
                                    lastProgress = progress;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    // After an error the MD5-named file keeps whatever was written, and the next
                    // downLoadRange call resumes from its size.
                    isError = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fileAccess != null) {
                            fileAccess.close();
                        }
                    } catch (Exception e2) {
                    }
                }

                // Errors are reported here, after the streams are closed, unlike downLoad, which
                // reports from its catch. A failed rename without an error sends no callback.
                if(isError && callBack != null){
                    callBack.sendError();
                }else if (!isError) {
                    if (FileUtils.renameFile(filePath, md5FileName, fileName) && callBack != null) {
                        callBack.sendSuccess();
                    }
                }
            }
        }.start();

    }

    /**
     * 下载图片资源文件
     *
     * @param _url
     * @param moduleCode
     */
    public static void downLoadResource(final String _url, final String moduleCode, final HttpCallBack callBack) {
        // The directory comes from the module code and the name is the MD5 of the URL, so the same
        // URL always maps to the same file; the suffix is taken from the URL by
        // FileUtils.getFileSuffix.
        final String filePath = ImgResourceUtil.getPathByCode(moduleCode);
        final String fileName = MD5Util.str2Md5(_url);
        final String fileSuffix = "." + FileUtils.getFileSuffix(_url);
        LogerUtil.i(TAG, "NetUtil downLoadResource url-" + _url + " path:" + filePath + fileName + fileSuffix);
        // Downloads only when the directory and name are non-empty and the suffixed file is
        // absent; an existing file counts as cached, and the else branch only keeps the module's
        // stored path pointing at it.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)
                && !FileUtils.checkFileExists(filePath + fileName + fileSuffix)) {
            new Thread() {

                public void run() {
                    if(callBack != null){
                        callBack.sendStart();
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    boolean isError = false;
                    try {
                        URL url = new URL(_url);
                        URLConnection con = url.openConnection();
                        int contentLength = con.getContentLength();
                        is = con.getInputStream();

                        int hasRead = 0;
                        int lastProgress = 0;
                        byte[] bs = new byte[128];

                        // Bytes are written to the unsuffixed name and renamed to name + suffix
                        // only after a clean read, so the existence check above never treats a
                        // half-written file as cached.
                        FileUtils.createNewFileByPath(filePath, fileName);
                        os = new FileOutputStream(filePath + fileName);
                        int len;
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);
                            if(callBack != null){
                                hasRead += len;
                                int progress = (int) (((double) hasRead / contentLength) * 100);
                                if(progress > lastProgress){
                                    if(progress % 2 == 0){
                                        callBack.sendProgress(progress);
                                    }
                                    lastProgress = progress;
                                }
                            }
                        }
                    } catch (Exception e) {
                        isError = true;
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                            os.close();
                        } catch (Exception e2) {
                        }
                    }
                    if (!isError) {
                        // The module's stored path is saved only when the rename succeeds.
                        if(FileUtils.renameFile(filePath, fileName, fileName + fileSuffix)) {
                            //添加到SP中
                            ImgResourceUtil.saveResourcePrefPathByCode(moduleCode ,filePath+fileName + fileSuffix);
                        }
                    }
                    // Success is reported whenever no exception occurred, even if the rename
                    // failed and no path was saved.
                    if (callBack != null) {
                        if (isError) {
                            callBack.sendError();
                        } else {
                            callBack.sendSuccess();
                        }
                    }
                }
            }.start();
        } else {
            // Rewrites the stored path only when it is empty or different, which avoids a needless
            // preference write; this branch also runs when filePath or fileName is empty.
            String fullPath = ImgResourceUtil.readResourcePrefPathByCode(moduleCode);
            if (TextUtils.isEmpty(fullPath) ||
                    !fullPath.equals(filePath+fileName +fileSuffix)) {
                ImgResourceUtil.saveResourcePrefPathByCode(moduleCode, filePath+fileName +fileSuffix);
            }
        }
    }

    /**
     * 验证https字符串是否 能成功请求
     *
     * @param url
     * @return true or false
     */
    public static boolean validStatusCode(String url) {
        // A HEAD request fetches only status and headers, so no body is downloaded.
        boolean result = false;
        HttpClient mHttpClient = HttpClientHelper.getHttpClient();
        LogerUtil.i(TAG, "validStatusCode url:" + url);
        HttpHead request = null;
        int statusCode;
        try {
            request = new HttpHead(url);
            HttpResponse response = mHttpClient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            LogerUtil.i(TAG, "validStatusCode url:" + url + " statusCode:" + statusCode);
            String status = String.valueOf(statusCode);
            // The first digit decides the result. For example, 200 or 302 give true and 404 or 503
            // give false; 1xx also counts as success. An exception leaves the result false.
            if (!status.startsWith("4") && !status.startsWith("5") && !status.startsWith("6")) {
                result = true;
            }
        } catch (Exception e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
        } finally {
            if (request != null) {
                // Aborting in finally ends the request in every outcome; request is null here only
                // if the HttpHead constructor threw.
                request.abort();
            }
        }
        return result;
    }

    /**
     * 获取url请求的状态码
     *
     * @param url
     * @return 状态码，请求失败时为-1
     */
    public static int getStatusCode(String url) {
        // -1 remains the result when building or executing the HEAD request fails; otherwise the
        // server's code is returned as is, including 4xx and 5xx.
        int statusCode = -1;
        HttpClient mHttpClient = HttpClientHelper.getHttpClient();
        LogerUtil.i(TAG, "validStatusCode url:" + url);
        HttpHead request = null;
        try {
            request = new HttpHead(url);
            HttpResponse response = mHttpClient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            LogerUtil.i(TAG, "validStatusCode url:" + url + " statusCode:" + statusCode);

        } catch (Exception e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
        } finally {
            if (request != null) {
                request.abort();
            }
        }
        return statusCode;
    }

    /**
     * 判断网络可用性
     *
     * @param context
     * @return
     */
    public static boolean hasNetwork(Context context) {
        // Any exception, such as a null ConnectivityManager, is swallowed and reported as no
        // network.
        boolean isCheckNet = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // isAvailable is checked rather than isConnected, so a network that is available but
            // not yet connected still counts.
            if (info != null && info.isAvailable()) {
                isCheckNet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCheckNet;
    }

    /**
     * 获取当前的网络类型
     */
    public static String getInternetEnvironment(Context context) {
        String str = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo returns null; the resulting
            // NullPointerException is swallowed and the empty string is returned.
            str = connectivity.getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {

        }
        return str;
    }
    /**
     * -通过ConnectivityManager来获取手机当前正在使用的网络
     *
     * @param context
     * @return "unknown"：获取不到网络
     */
    public static String getNetworkType(Context context) {
        String netWorkType = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a connected network counts; otherwise the result stays "unknown".
            if (networkInfo != null && networkInfo.isConnected()) {
                String typeName = networkInfo.getTypeName();
                // Any connected type name other than "WIFI", such as ethernet, is reported as
                // "MOBILE".
                if (typeName.equals("WIFI")) {
                    netWorkType = "WIFI";
                } else {
                    netWorkType = "MOBILE";
                }
            }
        }
        return netWorkType;
    }

    /**
     * 获取本机ip
     *
     * @return
     */
    public static String getLocalIp() {
        // Stays "" when no address qualifies or when listing the interfaces throws
        // SocketException.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Returns on the first non-loopback IPv4 address in enumeration order, so with
                    // several interfaces the pick depends on that order; IPv6 addresses are
                    // skipped.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            LogerUtil.e(TAG, e.getMessage());
        }
        return ipaddress;

    }

    /**
     * 上传文件
     *
     * @param vo
     * @return
     */
    public static String postFile(RequestVo vo) {
        // Starts empty so response lines can be appended; an empty response body therefore returns
        // "", while a missing upload file or any exception returns null.
        String result = "";
        HttpURLConnection httpURLConnection = null;
        try {
            // Checked before addSession, so a request without a file returns early and is never
            // stamped.
            if (vo.uploadFile == null) {
                LogerUtil.i(TAG, "NetUtil===postFile上传文件为空");
                return null;
            }
            NetUtil.addSession(vo);
            URL url = new URL(vo.requestUrl);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must equal the one written between the parts below, or
            // the server cannot split the body.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + NetUtil.boundary);

            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            // The file part comes first, with its name URL-encoded. DataOutputStream.writeBytes
            // keeps only the low byte of each char, so the encoding keeps the file name ASCII.
            dos.writeBytes(NetUtil.hyphens + NetUtil.boundary + NetUtil.end);
            dos.writeBytes("Content-Disposition: form-data; "+"name=\"" + vo.uploadFile.getFormName() + "\"" + "; filename=\""
                    + encode(vo.uploadFile.getFile().getName()) + "\"" + NetUtil.end);
            dos.writeBytes("Content-Type:" + "application/octet-stream" + NetUtil.end);
            dos.writeBytes(NetUtil.end);
            // getBytes loads the whole file into memory before writing, so the heap must hold the
            // entire file.
            dos.write(getBytes(vo.uploadFile.getFile()));
            dos.writeBytes(NetUtil.end);

            // fullUrl is only for the log line; the parameters are sent as multipart parts, not in
            // the query.
            StringBuffer fullUrl = new StringBuffer();
            fullUrl.append(vo.requestUrl);
            fullUrl.append("?");
            if (vo.requestDataMap != null) {
                HashMap<String, String> map = vo.requestDataMap;
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    fullUrl.append(mapEntry.getKey());
                    fullUrl.append("=");
                    fullUrl.append(mapEntry.getValue());
                    fullUrl.append("&");
                    dos.writeBytes(NetUtil.hyphens + NetUtil.boundary + NetUtil.end);
                    dos.writeBytes("Content-Disposition: form-data; " + "name=\"" + mapEntry.getKey() + "\"" + NetUtil.end);
                    dos.writeBytes(NetUtil.end);
                    // Each value is URL-encoded before writing, keeping it ASCII for writeBytes;
                    // the server receives the encoded form, for example a space as "+".
                    dos.writeBytes(encode(mapEntry.getValue()) + NetUtil.end);
                }
            }
            LogerUtil.i(TAG, "NetUtil===postFile==" + fullUrl.toString());
            // The closing delimiter (hyphens, boundary, hyphens) must follow every part.
            dos.writeBytes(NetUtil.hyphens + NetUtil.boundary + NetUtil.hyphens + NetUtil.end);
            dos.writeBytes(NetUtil.end);
            dos.flush();

            // Reading the input stream completes the request and waits for the reply; a status of
            // 400 or above makes getInputStream throw, so the method returns null.
            BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
                // "\n" is re-added after every line, so a non-empty result always ends with a
                // newline.
                result += line + "\n";
            }

            LogerUtil.i(TAG, "NetUtil===response--" + result);
            in.close();
            dos.close();

        } catch (Exception e) {
            LogerUtil.e(TAG, e, SysProperty.ExceptionLogEnum.NetWorkException);
            result = null;
        } finally {
            if (httpURLConnection != null) {
                // disconnect runs in finally on both success and failure.
                httpURLConnection.disconnect();
            }
        }

        return result;
    }

    private static String encode(String value) throws Exception {
        // Form-style URL encoding: spaces become "+" and non-ASCII characters become UTF-8 percent
        // escapes.
        return URLEncoder.encode(value, "UTF-8");
    }

    private static byte[] getBytes(File f) throws Exception {
        // Reads the file in 1,024-byte chunks into memory; a missing or unreadable file throws,
        // which postFile turns into null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(f);
        byte b[] = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 根据URL返回Host
     *
     * @param urlStr
     * @return
     */
    public static String getHost(String urlStr) {
        // Empty input gives "". A string that is not a valid URL is returned unchanged, so
        // isHostEqual then compares such strings whole.
        if (StringUtils.isEmpty(urlStr)) {
            return "";
        }
        try {
            URL url = new URL(urlStr);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    /**
     * 比较两个URL域名是不是相等
     *
     * @param url1
     * @param url2
     * @return
     */
    public static boolean isHostEqual(String url1, String url2) {
        // Compares host names only; scheme, port, path and query are ignored, so two URLs that
        // differ only in scheme and path are equal.
        return NetUtil.getHost(url1).equals(NetUtil.getHost(url2));
    }

    /**
     * 解析URL
     *
     * @param
     * @return
     */
    public static HttpResponse parseUrl(String urlParam) {
        HttpResponse result = null;
        HttpClient httpClient = HttpClientHelper.getHttpClient();
        // Sets a 3,000 ms connection timeout on the params of the client HttpClientHelper returns;
        // the setting stays on that client object after this call.
        httpClient.getParams().setParameter(
                "http.connection.timeout", 3000);
        // With a query, the URL becomes a POST: text before the first "?" is the endpoint and the
        // pairs after it form the body. Example: "base?a=1&b=x%20y&c" posts a=1 and b="x y" to
        // "base", and "c", having no "=", is dropped. Text after a second "?" is ignored. Without
        // a query the request is a plain GET.
        String[] strings = urlParam.split("\\?");
        if (strings.length > 1) {
            List<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
            String postUrl = strings[0];
            String[] paramArr = strings[1].split("\\&");
            for (String string : paramArr) {
                // Limit 2 keeps any further "=" inside the value.
                String[] param = string.split("\\=", 2);
                if (param.length > 1) {
                    // 值已在URL中编码，先解码，表单实体会再编码一次
                    pair.add(new BasicNameValuePair(param[0], URLDecoder.decode(param[1])));
                }
            }
            try {
                UrlEncodedFormEntity uee = new UrlEncodedFormEntity(pair,
                        "utf-8");
                HttpPost httpRequest = new HttpPost(new URL(postUrl).toURI());
                httpRequest.setEntity(uee);
                // The raw HttpResponse is returned with its entity unread; any exception leaves
                // the result null.
                result = httpClient.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                HttpGet httpRequest = new HttpGet(new URL(urlParam).toURI());
                result = httpClient.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 下载图片资源文件
     *
     * @param _url
     */
    public static void downLoadResource(final String _url, final HttpCallBack callBack) {
        // Welcome-image variant: it uses a fixed directory, names the file by the URL's MD5, and
        // keeps the path in the welcome_img_path preference instead of a per-module entry.
        final String filePath = AppConstant.WELCOME_IMG_PATH;
        final String fileName = MD5Util.str2Md5(_url);
        final String fileSuffix = "." + FileUtils.getFileSuffix(_url);
        LogerUtil.i(TAG, "NetUtil downLoadResource url-" + _url + " path:" + filePath + fileName + fileSuffix);
        // The directory is created up front, before the existence check below.
        File localFile = new File(filePath);
        if(!localFile.exists()){// 如果文件夹不存在
            localFile.mkdirs();// 创建文件夹
        }
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)
                && !FileUtils.checkFileExists(filePath + fileName + fileSuffix)) {
            new Thread() {
                public void run() {
                    LogerUtil.d(TAG, "run");
                    if (callBack != null) {
                        callBack.sendStart();
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    boolean isError = false;
                    try {
                        URL url = new URL(_url);
                        URLConnection con = url.openConnection();
                        int contentLength = con.getContentLength();
                        is = con.getInputStream();

                        int hasRead = 0;
                        int lastProgress = 0;
                        byte[] bs = new byte[128];

                        // As in the module variant, bytes go to the unsuffixed name and are
                        // renamed with the suffix only after a clean read.
                        FileUtils.createNewFileByPath(filePath, fileName);
                        os = new FileOutputStream(filePath + fileName);
                        int len;
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);
                            if (callBack != null) {
                                hasRead += len;
                                int progress = (int) (((double) hasRead / contentLength) * 100);
                                if (progress > lastProgress) {
                                    if (progress % 2 == 0) {
                                        callBack.sendProgress(progress);
                                    }
                                    lastProgress = progress;
                                }
                            }
                        }
                    } catch (Exception e) {
                        isError = true;
                        e.printStackTrace();
                        LogerUtil.d(TAG,"e=" + e.getMessage());
                    } finally {
                        try {
                            // Null checks let the close calls run even when the connection failed
                            // before the streams were opened.
                            if(is != null){
                                is.close();
                            }
                            if(os != null){
                                os.close();
                            }
                        } catch (Exception e2) {
                        }
                    }
                    LogerUtil.d(TAG,"isError=" + isError);
                    if (!isError) {
                        // Both success callbacks, the second carrying the final path, are sent
                        // only after a successful rename; a failed rename sends no callback.
                        if (FileUtils.renameFile(filePath, fileName, fileName + fileSuffix)) {
                            LogerUtil.d(TAG,"filePath + fileName + fileSuffix=" + filePath + fileName + fileSuffix);
                            //添加到SP中
                            SharedPrefUtils.writeStringToSP(MyApplication.context, "welcome_img_path",filePath + fileName + fileSuffix);
                            if (callBack != null) {
                                callBack.sendSuccess();
                                callBack.sendImgDownSuccess(filePath + fileName + fileSuffix);
                            }
                        }
                    } else if (callBack != null) {
                        callBack.sendError();
                    }
                }
            }.start();
        } else {
            // fullPath here is the directory constant AppConstant.WELCOME_IMG_PATH; the preference
            // is rewritten with the full file path unless the two strings are equal.
            String fullPath = AppConstant.WELCOME_IMG_PATH;
            if (TextUtils.isEmpty(fullPath) ||
                    !fullPath.equals(filePath+fileName +fileSuffix)) {
                SharedPrefUtils.writeStringToSP(MyApplication.context, "welcome_img_path", filePath + fileName + fileSuffix);
            }
        }
    }

    /**
     * 写Log日志到本地sd卡
     * @param fullUrl
     * @param msg
     * @param fileName
     */
    public static void writeToLocal(String fullUrl, String msg, String fileName) {
        // Skipped entirely when CommonUtil.mAppStatus is Release.
        if(!CommonUtil.mAppStatus.equals(SysProperty.AppStatus.Release)){//正式版本不写Log
            // Trace format: the URL, CR LF, then the message or status code.
            StringBuilder builder = new StringBuilder(fullUrl).append("\r").append("\n").append(msg);

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Traces go under Download/applog/ on external storage; mkdirs also creates any
            // missing parent directories.
            String logPath = path + "/Download/applog/";
            File localFile = new File(logPath);
            if(!localFile.exists()){// 如果文件夹不存在
                localFile.mkdirs();// 创建文件夹
            }
            FileUtils.writeFile(builder.toString(),logPath,fileName);
        }
    }

    /**
     * 写Log日志到本地sd卡
     * @param fullUrl
     */
    public static void writeToLocal2(String fullUrl) {
        if(!CommonUtil.mAppStatus.equals(SysProperty.AppStatus.Release)){//正式版本不写Log
            // Default name used when the URL has no query or no "/" before it; unlike derived
            // names, it gets no ".txt".
            String fileName = "webview";
            try{
                // The name is the last path segment before "?" plus ".txt". Example:
                // "x/y/page.do?id=1" gives "page.do.txt". Any exception keeps the default.
                if(!TextUtils.isEmpty(fullUrl)&&fullUrl.contains("?")) {
                    String[] split = fullUrl.split("\\?");
                    if(split.length>=2) {
                        String url = split[0];
                        int lastSlash = url.lastIndexOf("/");
                        if (lastSlash != -1) {
                            fileName = url.substring(lastSlash + 1);
                            fileName+=".txt";
                        }
                    }
                }
            }catch (Exception e){}
            // Only the URL followed by CR LF is written.
            StringBuilder builder = new StringBuilder(fullUrl).append("\r").append("\n");

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // WebView traces go to their own Download/WebviewLog/ folder, separate from the
            // request traces.
            String logPath = path + "/Download/WebviewLog/";
            File localFile = new File(logPath);
            if(!localFile.exists()){// 如果文件夹不存在
                localFile.mkdirs();// 创建文件夹
            }
            FileUtils.writeFile(builder.toString(),logPath,fileName);
        }
    }

}
