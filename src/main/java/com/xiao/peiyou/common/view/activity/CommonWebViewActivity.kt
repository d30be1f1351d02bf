/*
 * Hosts a single ProgressWebView page whose URL comes from the subclass, with a title bar and a
 * tips view that stands in for the page when loading fails. initializeViews fills the tips view
 * and then configures and loads the web view. After that, ChromeClient and ViewClient drive the
 * rest: they feed page titles into the title bar and switch between the page and the tips view.
 * The loadError flag is the shared state: ViewClient sets it on an error, the retry button clears
 * it before reloading, and while it is set neither showContent nor onLoadFinished runs. Back
 * presses either close the activity or walk back through the page history.
 */
package com.xiao.peiyou.common.view.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import app.common.core.ResourceIds

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.xiao.peiyou.R
import com.xiao.peiyou.common.widget.ProgressWebView
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView
import com.xiao.peiyou.common.widget.titlebar.LImageRTextTitleBar

import core.lib.app.listener.click.ViewClickListener
import app.common.core.util.AppUtil
import app.common.core.util.LogUtil
import app.common.core.util.view.ViewVisibilityUtil

/**
 * Subclasses supply getUrl and may override applyTitle, handleBack and the onLoadFinished hook.
 */
abstract class CommonWebViewActivity : CommonActivity() {
    /**
     * 标题是否固定，固定后不再根据页面标题更新标题栏
     */
    var titleFixed = false

    /**
     * 页面退出是否直接关闭Activity
     */
    var exitOnBack = false
    /**
     * Within this class it is set by ViewClient.onReceivedError and cleared by the retry button,
     * so one failed load keeps the tips view up until the user retries.
     */
    private var loadError = false
    fun setLoadError(loadError: Boolean) {
        this.loadError = loadError
    }

    /**
     * 设置标题内容，与[updateTitle]不同，设置标题内容后
     * [updateTitle]将无效
     */
    open fun applyTitle(title: String?) {
        // Fixing the title first means every later updateTitle call from the web view returns
        // early, so a page title never overwrites this one.
        titleFixed = true
        var title = title
        // 以http开头的标题直接丢弃
        if (title != null && title.startsWith("http")) {
            title = null
        }
        // 如果标题超过一定长度，则需要做截取
        if (title != null && title.length > 16) {
            // Keeps 16 characters and appends an ellipsis, so a 20-character title shows as 17
            // characters; a title of exactly 16 is left whole.
            title = title.substring(0, 16) + "…"
        }
        findViewById<LImageRTextTitleBar>(ResourceIds.mTitleBar).setTitle(title)
    }

    /**
     * 更新标题内容
     */
    fun updateTitle(title: String?) {
        // 如果标题设置完成，则无需再更改
        if (titleFixed) {
            // Once applyTitle has run, titles reported by ChromeClient stop reaching the title
            // bar; otherwise the same URL filtering and 16-character cut apply.
            return
        }
        var title = title
        // 以http开头的标题直接丢弃
        if (title != null && title.startsWith("http")) {
            title = null
        }
        // 如果标题超过一定长度，则需要做截取
        if (title != null && title.length > 16) {
            title = title.substring(0, 16) + "…"
        }
        findViewById<LImageRTextTitleBar>(ResourceIds.mTitleBar).setTitle(title)
    }

    abstract fun getUrl(): String
    protected override fun getLayoutId() = R.layout.activity_base_webview
    protected override fun initData(savedInstanceState: Bundle?) {}
    protected override fun initializeViews() {
        // The tips view gets its no-network icon and texts here, before any load, so showError
        // later only has to change visibility.
        showNetError()
        initWebView()
    }

    override fun onDestroy() {
        // The web view is emptied, destroyed and its resources released before the activity's own
        // teardown runs.
        if (findViewById<ProgressWebView>(ResourceIds.mWebView) != null) {
            val webView: ProgressWebView = findViewById(ResourceIds.mWebView)
            webView.removeAllViews()
            webView.destroyWebView()
            webView.releaseResources()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every back press goes through handleBack, which chooses between page history and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
        }
        return false
    }

    fun isLoadError(): Boolean {
        return loadError
    }

    override fun setViewListeners() {
        val titleBar: LImageRTextTitleBar = findViewById(ResourceIds.mTitleBar)
        // The left title-bar image closes the activity outright, without consulting the page
        // history as handleBack does.
        titleBar.getLeftImageView().setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@CommonWebViewActivity.finish()
            }
        })
        val commonTipsView: CommonTipsView = findViewById(ResourceIds.mCommonTipsView)
        commonTipsView.getButtonTextView().setOnClickListener(object : ViewClickListener(){
            override fun onViewClick(v: View) {
                // The flag is cleared before reload so that the next onPageFinished can show the
                // page again; left set, the tips view would stay up even after a successful
                // reload.
                setLoadError(false)
                val webView: ProgressWebView = findViewById(ResourceIds.mWebView)
                webView.reload()
            }
        })
    }

    fun showNetError() {
        val commonTipsView: CommonTipsView = findViewById(ResourceIds.mCommonTipsView)
        commonTipsView.showTips(
            R.drawable.tips_not_net,
            getString(R.string.net_error), getString(R.string.tips_onClick_refresh)
        )
    }

    protected open fun onLoadFinished() {}
    fun initWebView() {
        // 设置WebChromeClient和WebViewClient
        val webView: ProgressWebView = findViewById(ResourceIds.mWebView)
        // Both clients are inner classes, so their callbacks act directly on this activity's
        // title, flag and views.
        webView.setWebChromeClient(ChromeClient())
        webView.setWebViewClient(ViewClient())

        // Settings go to the inner web view that ProgressWebView wraps: DOM storage on, zoom off,
        // wide viewport with narrow-column layout, network images allowed.
        val innerWebView = webView.getWebView()
        val settings = innerWebView.getSettings()
        settings.setDomStorageEnabled(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        settings.setUseWideViewPort(true)
        settings.setBlockNetworkImage(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A secure page loads no plain-HTTP content on Lollipop and later; earlier versions
            // keep the default.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        innerWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        innerWebView.setHorizontalScrollbarOverlay(true)
        innerWebView.setHorizontalScrollBarEnabled(true)
        // 设置User-Agent
        settings.setUserAgentString(
            settings.getUserAgentString() + " "
                    + getUserAgentSuffix(this)
        )
        // 加载页面
        webView.loadUrl(getUrl())
        // Focus goes to the inner web view so key input reaches the page.
        innerWebView.requestFocus()
    }

    // 显示正常内容
    fun showContent() {
        val webView: ProgressWebView? = findViewById(ResourceIds.mWebView)
        if (webView != null) {
            // Hides the tips view and reveals the web view; nothing happens if the web view is
            // absent from the layout.
            ViewVisibilityUtil.hide(findViewById<CommonTipsView>(ResourceIds.mCommonTipsView))
            ViewVisibilityUtil.show(webView)
        }
    }

    // 显示内容错误
    fun showError() {
        val webView: ProgressWebView? = findViewById(ResourceIds.mWebView)
        if (webView != null) {
            // Besides swapping the web view for the tips view, the title bar's right text is
            // hidden, and showContent does not show it again.
            val titleBar: LImageRTextTitleBar = findViewById(ResourceIds.mTitleBar)
            val rightTextView = titleBar.getRightTextView()
            ViewVisibilityUtil.hide(rightTextView)
            ViewVisibilityUtil.show(findViewById<CommonTipsView>(ResourceIds.mCommonTipsView))
            ViewVisibilityUtil.hide(webView)
        }
    }

    /**
     * 按键关闭事件
     */
    open fun handleBack(): Boolean {
        // Always returns true. When exitOnBack is false, each press steps one page back and only
        // finishes once no history is left.
        if (exitOnBack) {
            finish()
        } else {
            val webView: ProgressWebView = findViewById(ResourceIds.mWebView)
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        return true
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onReceivedTitle(webView: WebView?, title: String?) {
            updateTitle(title)
        }

        override fun onProgressChanged(webView: WebView?, progress: Int) {
            // Only the final progress value of 100 re-reads the page title and, unless an error
            // was recorded, calls the onLoadFinished hook; intermediate values are ignored.
            if (progress == 100) {
                updateTitle(webView?.getTitle())
                if (!isLoadError()) {
                    onLoadFinished()
                }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Page console output goes to the debug log as "[LEVEL] message(source:line)", for
            // example "[ERROR] x is undefined(app.js:12)".
            LogUtil.debug(
                "console", "[" + consoleMessage.messageLevel() + "] "
                        + consoleMessage.message() + "("
                        + consoleMessage.sourceId() + ":"
                        + consoleMessage.lineNumber() + ")"
            )
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private inner class ViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // The flag is set before showError so that a later onPageFinished for the same failed
            // load does not swap the page back in.
            setLoadError(true)
            showError()
        }

        override fun onPageFinished(webView: WebView?, url:String?) {
            super.onPageFinished(webView, url)
            // With no error recorded, the page replaces the tips view.
            if (!isLoadError()) {
                setLoadError(false)
                showContent()
            }
        }
    }

    companion object {
        const val TAG = "BaseWebView"
        /**
         * Appended to the default user agent after a space, giving "<default agent>
         * xiaoAndroidWebview,version=<app version>", so pages can detect this app's web view.
         */
        fun getUserAgentSuffix(context: Context): String {
            return "xiaoAndroidWebview" + "," + "version=" + AppUtil.getVersion(context)
        }
    }
}
