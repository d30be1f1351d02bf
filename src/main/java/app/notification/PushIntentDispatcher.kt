/*
 * Turns a result code and its Intent into navigation: login for some codes, a report web page for
 * another. The report path needs four things: the push payload under the extra key, a logged-in
 * session, curriculum data and the report type. Failing any check leaves the app where it is.
 */
package app.notification

import android.content.Context
import android.content.Intent

import com.xiao.peiyou.control.push.entity.PushEntity
import com.xiao.peiyou.control.user.LoginActivity
import com.xiao.peiyou.control.webreport.PYReportWebActivity

import app.res.id.AppSession

internal object PushIntentDispatcher {

    /**
     * Codes 1 and 3 (back from an expired token) open login and code 2 opens a report; any other
     * code does nothing.
     */
    fun dispatch(context: Context, code: Int, data: Intent){
        when(code){
            1, 3 -> openLoginActivity(context)
            2 -> openReportFromIntent(context,data)
        }
    }


    private fun openLoginActivity(context: Context){
        LoginActivity.start(context)
    }


    private fun openReportFromIntent(
        context: Context,
        intent: Intent
    ) {
        // No payload in the Intent means there is nothing to open.
        val pushEntity = intent.getParcelableExtra<PushEntity>("extra") ?: return
        if (!AppSession.getInstance().isLoggedIn()) {
            return
        }
        val curriculum = pushEntity.curriculum ?: return
        // Only the report type starts the web page; other types are ignored.
        when (pushEntity.type) {
            "KTBG" -> PYReportWebActivity.start(
                context,
                pushEntity.reportUrl,
                curriculum.curriculumId,
                curriculum.curriculumName,
                curriculum.lessonId,
                curriculum.lessonNo,
                pushEntity.reportId
            )
        }
    }

}
