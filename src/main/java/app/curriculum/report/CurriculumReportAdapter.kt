/*
 * Shows report messages as list rows, each with a lesson number, a lesson name and an optional
 * read mark, and passes row taps to one registered listener. setMessages replaces the list
 * reference the adapter holds, and addMessages appends to whatever list it currently holds;
 * getCount and getItem read that list directly. getView reuses rows through a ViewHolder kept in
 * the row's tag and updates its position. bindView then fills the row from the message at that
 * position.
 */
package app.curriculum.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.res.id.ViewIds
import core.lib.app.listener.click.ViewClickListener
import com.xiao.peiyou.R
import com.xiao.peiyou.domain.curriculum.CurriculumReportData

/**
 * 课程报告适配器
 */
class CurriculumReportAdapter(private val hideWatchedIcon: Boolean) : BaseAdapter() {

    private var messages: ArrayList<CurriculumReportData.Message> = ArrayList()
    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private var listener: OnItemClickListener? = null


    override fun getItem(i: Int) = messages[i]

    override fun getItemId(i: Int) = i.toLong()

    override fun getCount() = messages.size

    override fun getView(i: Int, view: View?, parent: ViewGroup?): View {
        var newViewRoot: View? = view
        val holder: ViewHolder

        if (newViewRoot == null) {
            // Inflates with the parent's context and leaves attaching the row to the list.
            newViewRoot = LayoutInflater.from(parent?.context).inflate(R.layout.curriculum_report_lv_item, parent, false)

            holder = ViewHolder(newViewRoot)
            newViewRoot.tag = holder
        } else {
            holder = newViewRoot.tag as ViewHolder
        }

        // Set on every call, for new and reused holders alike, because bindView picks both the
        // message and the top spacer from it.
        holder.position = i

        bindView(holder)
        return newViewRoot
    }

    fun setMessages(value: ArrayList<CurriculumReportData.Message>) {
        messages = value
    }

    fun addMessages(value: ArrayList<CurriculumReportData.Message>) {
        // Appends in place, so after setMessages this grows the same list object the caller passed
        // in.
        messages.addAll(value)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private fun bindView(holder: ViewHolder) {
        // 顶部
        holder.itemView.findViewById<View>(ViewIds.mFirstFillMarginTopView).visibility =
            if (holder.position == 0) View.VISIBLE else View.GONE

        val message = messages[holder.position]

        holder.itemView.findViewById<TextView>(ViewIds.mLessonNoTv).text =
            holder.itemView.context.getString(R.string.lesson_no, message.content.curriculum.lessonNo)
        holder.itemView.findViewById<TextView>(ViewIds.mLessonNameTv).text = message.content.curriculum.lessonName

        // 是否需要隐藏已读标志
        if (hideWatchedIcon) {
            // hideWatchedIcon is fixed at construction and takes priority over hasRead for every
            // row.
            holder.itemView.findViewById<ImageView>(ViewIds.mWatchedIcon).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(ViewIds.mWatchedIcon).visibility =
                if (message.content.hasRead) View.VISIBLE else View.GONE
        }

        // A new listener is set on each bind, so a reused row reports the message it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                listener?.onItemClick(message)
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(message: CurriculumReportData.Message)
    }

    /**
     * ViewHolder类，用于缓存事件消息itemView的布局元素
     */
    class ViewHolder(view: View) {
        val itemView: View = view
        var position = 0
    }

}
