package cn.ixsaren.learningplus.callback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * The page and progress callbacks of a MyWebview. Each default does what a plain WebView does.
 */
public class DefaultMyWebViewClient {

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
}
