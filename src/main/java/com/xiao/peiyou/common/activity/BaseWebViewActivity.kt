/*
 * Base activity that loads the page from getUrl into the mWebView wrapper, with a title bar and a
 * tips view for load errors. WebClient records a failure in hasError and swaps in the tips view.
 * The tips button clears the flag and reloads. A finished load with no error shows the web view,
 * and full progress calls onPageReady. Page titles fill the title bar until setFixedTitle locks
 * it.
 */
package com.xiao.peiyou.common.activity

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import core.lib.app.listener.click.ViewClickListener
import app.util.AppInfo
import app.util.Logger
import app.util.view.gone
import app.util.view.visible
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.xiao.peiyou.R
import kotlinx.android.synthetic.main.activity_base_webview.*

abstract class BaseWebViewActivity : BaseActivity() {


    /**
     * 页面链接
     */
    abstract fun getUrl(): String

    // Set by onReceivedError and cleared only through setHasError(false). While it is true,
    // finished loads keep the web view hidden and onPageReady is skipped.
    private var hasError = false
    // Once setFixedTitle sets this, updateTitle ignores page titles, and nothing here resets it.
    private var titleFixed = false
    // When true, back finishes the activity instead of walking back through the web history.
    protected var finishOnBack = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupTitleBar()
        setupTipsView()

        setupWebView()
    }

    override fun onDestroy() {
        mWebView?.apply {
            removeAllViews()
            clearHistory()
            destroyWebView()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
        }
        // Returns false for every key, including back after goBack has run.
        return false
    }

    fun setHasError(hasError: Boolean) {
        this.hasError = hasError
    }

    fun getHasError(): Boolean {
        return hasError
    }

    fun setupTitleBar() {
        mTitleBar.leftImageView.setOnClickListener {
            finish()
        }
    }

    fun setupTipsView() {

        mCommonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh))
        mCommonTipsView.buttonTextView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                setHasError(false)
                // The error flag is cleared before reloading so the next completed load can call
                // onPageReady and show the web view.
                mWebView.reload()
            }
        })
    }

    fun setupWebView() {
        mWebView.webChromeClient = ChromeClient()
        mWebView.setWebViewClient(WebClient())

        // Settings come from the inner webView, while clients and loading go through the mWebView
        // wrapper.
        val settings = mWebView.webView.settings

        settings.domStorageEnabled = true

        // 不支持双击缩放
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.blockNetworkImage = false

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 不允许混合内容
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        mWebView.webView.apply {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            //滚动条不占用空间，直接覆盖在网页上

            setHorizontalScrollbarOverlay(true)
            isHorizontalScrollBarEnabled = true

        }

        // Appends to the default agent; for version code 42 it ends with "
        // xiaoAndroidWebview,version=42".
        settings.userAgentString = settings.userAgentString + " " + buildUserAgent(this)

        // Loading starts only after both clients are set, so the first page's callbacks reach
        // them.
        mWebView.loadUrl(getUrl())
        mWebView.webView.requestFocus()//触摸焦点起作用
    }

    // Always returns true. When finishOnBack is false, it steps back one history entry if there is
    // one and otherwise finishes the activity.
    open fun goBack(): Boolean {
        if (finishOnBack) {
            finish()
            return true
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack()// 返回前一个页面
        } else {
            finish()
        }
        return true
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Logs each JavaScript console message with its level, source and line, then returns
            // the default result.
            Logger.info("console", "[${consoleMessage.messageLevel()}] ${consoleMessage.message()}(${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            updateTitle(title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Only at full progress is the title refreshed from view.title and, if no error was
            // recorded, onPageReady called.
            if (newProgress == 100) {
                updateTitle(view.title)

                if (!getHasError()) {
                    onPageReady()
                }
            }
        }
    }

    fun showWebView() {
        mWebView?.apply {
            mCommonTipsView.gone()
            this.visible()
        }
    }

    fun showErrorView() {
        // Also hides the title bar's right text, which showWebView does not show again.
        mWebView?.apply {

            mTitleBar.rightTextView.gone()
            mCommonTipsView.visible()
            this.gone()
        }
    }

    inner class WebClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // A finished load shows the web view unless that load failed.
            if (!getHasError()) {
                showWebView()
            }
        }

        //回调（通常只会在页面加载失败时调用）
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // The flag is set before the failed load's onPageFinished, so that callback leaves the
            // error view in place.
            setHasError(true)
            showErrorView()
        }
    }

    // Empty hook for subclasses, called from onProgressChanged.
    open fun onPageReady() {

    }

    // Titles starting with "http" become null. Longer ones are cut to 16 characters plus an
    // ellipsis, so a 20-character title shows as 17.
    fun updateTitle(title: String?) {
        if (titleFixed) {
            return
        }
        var t = title

        if (t != null && t.startsWith("http")) {
            t = null
        }
        if (t != null) {
            if (t.length > 16) {
                t = t.substring(0, 16) + "…"
            }
        }

        mTitleBar.setTitle(t)
    }

    // Uses the same trimming as updateTitle, but first sets titleFixed so later page titles cannot
    // replace this one.
    open fun setFixedTitle(title: String?) {
        titleFixed = true

        var t = title

        if (t != null && t.startsWith("http")) {
            t = null
        }
        if (t != null) {
            if (t.length > 16) {
                t = t.substring(0, 16) + "…"
            }
        }

        mTitleBar.setTitle(t)
    }


    companion object {
        const val TAG = "BaseWebView"

        fun buildUserAgent(context: Context): String {
            return "xiaoAndroidWebview,version=" + AppInfo.getVersionCode(context)
        }
    }

}
