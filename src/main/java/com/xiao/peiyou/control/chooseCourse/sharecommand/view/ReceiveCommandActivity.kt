/*
 * Shows received course share info and can be launched from any Context, with a
 * ChooseCourseShareInfo extra under "shareInfo". It fades in when started from an Activity, and
 * every finish fades out. If a new intent reaches the running instance, onNewIntent reads the same
 * extra and hands it to addToShopCart.
 */
package com.xiao.peiyou.control.chooseCourse.sharecommand.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.activity.CommonActivity
import com.xiao.peiyou.domain.chooseCourse.response.ChooseCourseShareInfo

class ReceiveCommandActivity:CommonActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, courseShareInfo: ChooseCourseShareInfo){
            val intent = Intent(context,ReceiveCommandActivity::class.java)
            intent.putExtra("shareInfo",courseShareInfo)
            if (context is Activity){
                context.startActivity(intent)
                context.overridePendingTransition(android.R.anim.fade_in,0)
            }else{
                // Starting an activity from a non-Activity context such as an Application requires
                // FLAG_ACTIVITY_NEW_TASK. The fade is skipped on this path because only an
                // Activity can override the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    init {
        ReceiveEmptyClickListener()
    }

    override fun initData(savedInstanceState: Bundle?) {
        intent?.apply {
            val shareInfo: ChooseCourseShareInfo = getParcelableExtra("shareInfo")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.course_choose_activity_receive_command
    }

    override fun getLogTag(): String {
        return "ReceiveCommandActivity"
    }

    override fun setViewListeners() {
    }

    override fun isTransparentStatusBar(): Boolean = true

    override fun isExtendIntoCutout(): Boolean = true

    override fun initializeViews() {

    }

    /**
     * The fade-out is set after super.finish so that it replaces the default exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,android.R.anim.fade_out)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            val shareInfo: ChooseCourseShareInfo = getParcelableExtra("shareInfo")
            addToShopCart(shareInfo)
        }
    }

    private fun addToShopCart(shareInfo: ChooseCourseShareInfo){
        initializeViews()

    }
}
