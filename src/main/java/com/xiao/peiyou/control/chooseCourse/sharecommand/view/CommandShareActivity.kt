/*
 * Shows a full-screen screen, opened for a result from a fragment with a command string, that
 * fades in and fades out. After its root layout is first laid out, LayoutScaleListener scales it
 * to the screen width. finishWithResult is where the result is decided: only
 * finishWithResult(true) sets RESULT_OK. Back press passes false, so the caller gets the default
 * canceled result.
 */
package com.xiao.peiyou.control.chooseCourse.sharecommand.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.activity.CommonActivity

class CommandShareActivity: CommonActivity() {

    companion object {
        @JvmStatic
        fun startForResult(fragment: Fragment,command: String){
            val intent = Intent(fragment.context,CommandShareActivity::class.java)
            intent.putExtra("key_command",command)

            // The caller's fragment receives request code 1080 in onActivityResult.
            fragment.startActivityForResult(intent,1080)
            // overridePendingTransition needs an Activity; a null or non-Activity context fails
            // this check, so the screen opens without the fade.
            if (fragment.context is Activity){
                (fragment.context as Activity).overridePendingTransition(android.R.anim.fade_in,0)
            }
        }
    }

    init {
        EmptyClickListener()
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent?.apply {
            val command: String = getStringExtra("key_command")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.course_choose_activity_share_command
    }

    override fun getLogTag(): String = "CommandShareActivity"

    override fun setViewListeners() {

    }

    override fun isTransparentStatusBar(): Boolean = true

    override fun isExtendIntoCutout(): Boolean = true

    override fun initializeViews() {
        val mRootView = findViewById<LinearLayout>(R.id.mRootView)
        mRootView?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(LayoutScaleListener(this,this@CommandShareActivity))
        }
    }

    fun finishWithResult(isSure: Boolean){
        if (isSure){
            setResult(Activity.RESULT_OK,Intent())
        }
        finish()
    }

    override fun onBackPressed() {
        finishWithResult(false)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0,android.R.anim.fade_out)
    }
}
