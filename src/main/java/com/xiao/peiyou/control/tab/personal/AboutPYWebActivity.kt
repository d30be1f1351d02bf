/*
 * Shows a fixed web page inside the shared web-view activity base, supplying the page URL, a fixed
 * title and a page tag through overrides. It also offers a static start helper that launches the
 * page from any non-null context.
 */
package com.xiao.peiyou.control.tab.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xiao.peiyou.common.activity.BaseWebViewActivity

class AboutPYWebActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFixedTitle("示例课堂")
    }

    override fun getUrl(): String {
        return "https://about-page.example/intro"
    }

    override fun getPageTag(): String {
        return "AboutPYWebView"
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context is ignored without error, so callers such as a fragment can pass a
            // context that may be null without checking it first.
            if (context != null) {
                val intent = Intent(context, AboutPYWebActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
