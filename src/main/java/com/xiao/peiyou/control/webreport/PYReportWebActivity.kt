/*
 * A web screen for one lesson report. start packs the report address, the curriculum and lesson
 * data and the report id into extras, and getUrl returns the address from them. onCreate builds
 * the fixed title from the curriculum name and the lesson_no string. When a report id is present
 * it calls markReportRead, and on success it posts a Triple of three nulls on the EventBus.
 */
package com.xiao.peiyou.control.webreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.event.EventBus
import app.model.Triple
import app.network.client.ApiClient
import app.network.client.BaseSubscriber
import com.xiao.peiyou.R
import com.xiao.peiyou.common.activity.BaseWebViewActivity
import com.xiao.peiyou.domain.EmptyEntity

/**
 * A lesson's class report, shown from the report's own page address and titled with the
 * curriculum name and lesson number. Opening it marks the report read, and the report lists
 * reload.
 */
class PYReportWebActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra("curriculumName")
        val lessonNo = intent.getIntExtra("lessonNo", 0)
        // If there is no curriculum name the title is null. Otherwise the name is followed by
        // lesson_no formatted with the lesson number, which is 0 when the extra is missing.
        setFixedTitle(if (name == null) null else name + getString(R.string.lesson_no, lessonNo))
        // Without a report id the page still shows, but no read mark is sent.
        val reportId = intent.getStringExtra("reportId") ?: return
        val subscriber = object : BaseSubscriber<EmptyEntity>() {
            override fun onData(data: EmptyEntity) {
                EventBus.getInstance().post(Triple(null, null, null))
            }

            // Failures are dropped without a toast, and the report page stays as it is.
            override fun showError(err: Int, errMsg: String?, isShowedToast: Boolean) {
            }
        }
        ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getCurriculumApi().markReportRead(reportId), subscriber)
        addRetrofitSubscriber(subscriber)
    }

    override fun getUrl(): String {
        return intent.getStringExtra("reportUrl") ?: ""
    }

    override fun getPageTag(): String {
        return "PYReportWebView"
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, reportUrl: String?, curriculumId: String?, curriculumName: String?,
                  lessonId: String?, lessonNo: Int, reportId: String?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, PYReportWebActivity::class.java)
            intent.putExtra("reportUrl", reportUrl)
            intent.putExtra("curriculumId", curriculumId)
            intent.putExtra("curriculumName", curriculumName)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("lessonNo", lessonNo)
            intent.putExtra("reportId", reportId)
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
