/*
 * Shows a full-screen, non-cancelable consent dialog for the login agreement and the privacy
 * policy. onCreate sets the style, onCreateView inflates the layout, and onActivityCreated
 * configures the dialog and attaches the button listeners once the views exist. Two clickable
 * spans in the body text each open a document page in UserLoginDocWebActivity. Declining dismisses
 * the dialog and exits the app. Agreeing saves the consent flag in CommonPreferences and
 * dismisses.
 */
package com.xiao.peiyou.control.user.protocol

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.fragment.BaseDialogFragment
import com.xiao.peiyou.control.user.UserLoginDocWebActivity
import kotlinx.android.synthetic.main.dialog_login_protocol.*
import shared.lib.base.util.app.lifecycle.manager.AppManager
import app.util.DisplayUtils
import core.lib.app.listener.click.ViewClickListener
import shared.lib.main.common.click.text.span.ProtocolClickSpan
import shared.lib.main.feature.prefs.CommonPreferences

class LoginProtocolDialog :BaseDialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupDialogViews()
        // Both buttons share one listener, which tells them apart by comparing the clicked view.
        mNegativeTv.setOnClickListener(clickListener)
        mPositiveTv.setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_login_tips)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_login_protocol, container)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * 设置dialog属性
     */
    private fun setupDialogViews() {
        // The dialog is copied to a local value so the null check smart-casts it.
        val _dialog = dialog
        if (null != _dialog) {
            // Back and outside taps cannot close the dialog, so only the two buttons end it.
            _dialog.setCancelable(false)
            _dialog.setCanceledOnTouchOutside(false)
        }
        // The root is scaled to the screen width relative to 360dp. For example, 1440px divided by
        // 1080px for 360dp gives 1.33.
        val scale = DisplayUtils.getScreenWidth(context) * 1f / DisplayUtils.dpToPx(
            context,
            360f
        )
        mRootView.scaleX = scale
        mRootView.scaleY = scale
        val content = getString(R.string.login_protocol_content)
        val sb = SpannableString(content)
        // The string resource must contain 《, and the span covers the six characters starting at
        // the first one.
        sb.setSpan(
            ProtocolClickSpan(protocolClickListener),
            content.indexOf("《"),
            content.indexOf("《") + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // lastIndexOf picks the last 《. If the text held only one, both spans would cover the same
        // range.
        sb.setSpan(
            ProtocolClickSpan(privacyClickListener),
            content.lastIndexOf("《"),
            content.lastIndexOf("《") + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mContentTv.text = sb
        // The movement method lets taps reach the spans, and the transparent highlight hides the
        // pressed background.
        mContentTv.movementMethod = LinkMovementMethod.getInstance()
        mContentTv.highlightColor = Color.TRANSPARENT
    }

    private val clickListener: ViewClickListener = object : ViewClickListener() {
        override fun onViewClick(v: View) {
            if (v == mNegativeTv) {
                // 不同意
                dismissDialog()
                // The dialog is dismissed before the app exits.
                AppManager.getInstance().exitApp()
            } else if (v == mPositiveTv) {
                // 同意
                CommonPreferences.getInstance().isPrivacyAgreed = true
                dismissDialog()
            }
        }
    }

    private val protocolClickListener: ViewClickListener = object : ViewClickListener() {
        override fun onViewClick(view: View?) {
            // A null view is ignored, since its context is needed to launch the page.
            if (view != null) {
                UserLoginDocWebActivity.launch(view.context, UserLoginDocWebActivity.TYPE_AGREEMENT)
            }
        }
    }

    private val privacyClickListener: ViewClickListener = object : ViewClickListener() {
        override fun onViewClick(view: View?) {
            if (view != null) {
                UserLoginDocWebActivity.launch(view.context, UserLoginDocWebActivity.TYPE_PRIVACY)
            }
        }
    }
}
