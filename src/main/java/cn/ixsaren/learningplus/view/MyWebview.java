/*
 * Puts a WebView and a ProgressBar in one FrameLayout. The WebView fills the frame, and the bar is
 * added after it so it draws on top. The bar shows when a page starts and hides when progress
 * reaches 100 or the page finishes. URL loading, page start, error and SSL callbacks go on to the
 * current DefaultMyWebViewClient, and progress goes to both the bar and that client. Page finish
 * is not passed on. setProgressStyle builds the bar and can be called again later to replace it.
 */
package cn.ixsaren.learningplus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.ixsaren.learningplus.callback.DefaultMyWebViewClient;

/**
 * A WebView with JavaScript on and a progress bar that shows while a page loads. Its page and
 * progress callbacks go to the DefaultMyWebViewClient that is set.
 */
public class MyWebview extends FrameLayout {

    private final WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts as a default client so the forwarding callbacks always have a target. The anonymous
     * clients read this field on every callback, so a client set later takes effect from the next
     * event.
     */
    private DefaultMyWebViewClient client = new DefaultMyWebViewClient();

    public MyWebview(Context context) {
        // Delegates to the two-argument constructor with null attributes, so both paths build the
        // same WebView and bar.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Added before any progress bar, so each bar added later by setProgressStyle sits above
        // the page.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run before the clients below are set, because their callbacks dereference
        // progressBar. Style 0 gives the centred spinner.
        setProgressStyle(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown here and hidden again either by onPageFinished or by progress
                // reaching 100.
                progressBar.setVisibility(View.VISIBLE);
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // For example, 40 keeps the bar visible and 100 hides it. Progress below 100 that
                // arrives after a finish shows it again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                client.onProgressChanged(view, newProgress);
            }
        });
    }

    /** 1: a thin bar along the top; otherwise a spinner in the middle. */
    public void setProgressStyle(int style) {
        // Removing the old bar first keeps exactly one bar in the frame when the style is changed
        // more than once.
        if (progressBar != null) {
            removeView(progressBar);
        }
        if (style == 1) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The maximum of 100 matches the 0 to 100 values that onProgressChanged passes to
            // setProgress.
            progressBar.setMax(100);
            // The height is 3 dp converted to pixels and truncated by the int cast; for example,
            // density 2.0 gives 6 px and density 1.5 gives 4 px.
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
        } else {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
        // Every new bar starts hidden until the next page starts loading.
        progressBar.setVisibility(View.GONE);
    }

    public void setMyWebViewClient(DefaultMyWebViewClient client) {
        // The client must not be null, because every forwarding callback calls it without a check.
        this.client = client;
    }

    /**
     * Exposes the inner WebView for settings and calls this wrapper does not forward.
     */
    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public void reload() {
        webView.reload();
    }
}
