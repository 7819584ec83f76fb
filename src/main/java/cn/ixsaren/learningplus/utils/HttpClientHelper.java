package cn.ixsaren.learningplus.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient that all requests share (and with it the server's cookies); its connection
 * manager serves the pool's threads at once.
 */
public class HttpClientHelper {

    private static DefaultHttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }
}
