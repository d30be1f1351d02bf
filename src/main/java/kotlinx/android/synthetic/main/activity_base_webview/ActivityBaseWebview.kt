package kotlinx.android.synthetic.main.activity_base_webview

import android.app.Activity
import com.xiao.peiyou.R
import com.xiao.peiyou.common.widget.ProgressWebView
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView
import com.xiao.peiyou.common.widget.titlebar.LImageRTextTitleBar

// The views of layout activity_base_webview, by id, as the Android extensions plugin gave them.

val Activity.mTitleBar: LImageRTextTitleBar
    get() = findViewById(R.id.mTitleBar)

/**
 * Each read looks the view up again in the current content view and fails if the id is not there.
 */
val Activity.mCommonTipsView: CommonTipsView
    get() = findViewById(R.id.mCommonTipsView)

val Activity.mWebView: ProgressWebView
    get() = findViewById(R.id.mWebView)
