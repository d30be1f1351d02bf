/*
 * Builds and updates a header view for a list on the learning tab. The header shows an empty-state
 * image when the curriculum list has no entries, plus a report entry whose text and picture follow
 * the unread report count. inflate must run first. Until then the header view is null, and the
 * update methods change nothing but the stored count. Tapping the report entry opens the report
 * list and tells it whether unread reports exist.
 */
package app.client.core.feature.tab.learn

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import core.lib.app.listener.click.ViewClickListener

import app.res.id.ViewIds

import app.util.view.hide
import app.util.view.show

import com.xiao.peiyou.R
import com.xiao.peiyou.control.tab.learn.TabLearningFeedItem
import com.xiao.peiyou.curriculum.report_list.CurriculumReportActivity
import com.xiao.peiyou.domain.curriculum.MyCurriculumList

// 课表的 header view
class TabLearningHeader {

    private var headerView: View? = null

    // 课表未读的报告数量
    private var unreadCount = 0

    fun inflate(context: Context, listView: ListView) {
        val inflater = LayoutInflater.from(context)
        // The list is passed as parent so layout params resolve, but attachToRoot is false; the
        // view is handed out through getView rather than attached here.
        headerView = inflater.inflate(R.layout.tab_learn_header, listView, false)
        headerView?.apply {
            findViewById<TabLearningFeedItem>(ViewIds.mLessonReport).setOnClickListener(reportClickListener)
        }
    }

    fun getView(): View? = headerView

    fun updateEmptyView(curriculumList: MyCurriculumList?) {
        headerView?.apply {
            // A null list is treated the same as an empty one.
            if (curriculumList == null || curriculumList.totalAmount == 0) {
                show(findViewById<ImageView>(ViewIds.mEmptyImage))
            } else {
                hide(findViewById<ImageView>(ViewIds.mEmptyImage))
            }
        }
    }

    // 设置课表未读的报告数量
    fun setUnreadCount(unreadCount: Int) {
        // Saved before the null check, so a click after a later inflate still sees the last count
        // set.
        this.unreadCount = unreadCount
        headerView?.apply {
            if (unreadCount > 0) {
                findViewById<TabLearningFeedItem>(ViewIds.mLessonReport).setTextString("你有$unreadCount 份未查看的报告")
                findViewById<TabLearningFeedItem>(ViewIds.mLessonReport).setRightImage(R.drawable.homepage_report_animal_undo)
            } else {
                findViewById<TabLearningFeedItem>(ViewIds.mLessonReport).setTextString("暂无未读的报告")
                findViewById<TabLearningFeedItem>(ViewIds.mLessonReport).setRightImage(R.drawable.homepage_report_animal)
            }
        }
    }

    private val reportClickListener: ViewClickListener = object : ViewClickListener() {
        override fun onViewClick(v: View) {
            headerView?.apply {
                if (v == findViewById<TabLearningFeedItem>(ViewIds.mLessonReport)) {
                    val launchContext = context
                    CurriculumReportActivity.launch(launchContext, unreadCount > 0)
                }
            }
        }
    }
}
