/*
 * Wraps the SDK's WebView with a progress bar from an inflated layout and forwards the common
 * navigation calls. An internal chrome client is always installed on the WebView. It drives the
 * bar and passes progress and title changes on to the optional client set through
 * setWebChromeClient.
 */
package com.xiao.peiyou.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiao.peiyou.R;

public class ProgressWebView extends RelativeLayout {

    public ProgressBar progressBar;
    public WebView webView;
    public WebChromeClient webChromeClient;

    public ProgressWebView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_progress_webview, this);
        webView = (WebView) findViewById(R.id.progresswebview_webview);
        progressBar = (ProgressBar) findViewById(R.id.progresswebview_progressbar);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Does not install the client on the WebView. ProgressChromeClient forwards only
     * onProgressChanged and onReceivedTitle to it, so its other callbacks are never reached.
     */
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    public void destroyWebView() {
        webView.destroy();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void removeAllViews() {
        // webView is null until initView has assigned it, so the guard covers calls made before
        // then.
        if(webView != null) {
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

    public class ProgressChromeClient extends WebChromeClient {

        /**
         * Holds the last value seen, so an outer client hears about each distinct progress value
         * once.
         */
        public int lastProgress;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so a new load after a finished
            // one brings it back.
            if(newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if(progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // A repeat of the same value is not forwarded. For example, a sequence of 30, 30, 100
            // reaches the outer client as 30 then 100.
            if(webChromeClient != null && lastProgress != newProgress) {
                webChromeClient.onProgressChanged(view, newProgress);
            }
            lastProgress = newProgress;
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if(webChromeClient != null) {
                webChromeClient.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }
}
