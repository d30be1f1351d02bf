package app.notification

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.xiao.peiyou.MainActivity
import com.xiao.peiyou.control.push.entity.PushEntity
import com.xiao.peiyou.control.user.LoginActivity

import app.res.id.AppSession

/**
 * Routes a tapped push message by its type; unknown types are ignored.
 */
internal object PushNavigator {

    fun route(context: Context, pushEntity: PushEntity) {

        val type = pushEntity.type

        when (type) {
            "KTBG" -> openMainWithPush(context, pushEntity)
        }
    }

    private fun openMainWithPush(context: Context, pushEntity: PushEntity) {
        // Signed out, only the login screen opens.
        if (isNotLoggedIn()) {
            LoginActivity.start(context)
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        // Starting an activity from a context that is not an Activity, a Service included, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Type 2 with the entity under "extra" is the pair PushIntentDispatcher reads back as code
        // 2.
        intent.putExtra("to_activity_type", 2)
        intent.putExtra("extra", pushEntity)
        context.startActivity(intent)
    }


    private fun isNotLoggedIn() = !(AppSession.getInstance().isLoggedIn())



}
