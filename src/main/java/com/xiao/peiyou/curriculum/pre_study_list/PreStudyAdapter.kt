/*
 * A ListView adapter for pre-study tasks. setTasks replaces the rows with a copy of the given
 * list, append adds a further batch, and getView binds each task's lesson number and names into a
 * recycled or new row. Neither method calls notifyDataSetChanged, so the caller does that after
 * changing the list. Row taps go to the single OnTaskClickListener, if one is set.
 */
package com.xiao.peiyou.curriculum.pre_study_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.res.id.ViewIds
import core.lib.app.listener.click.ViewClickListener
import com.xiao.peiyou.R
import com.xiao.peiyou.domain.curriculum.TaskListData

/**
 * 课前预习任务适配器: a row per task with its lesson; the done mark shows on the finished list.
 */
class PreStudyAdapter(private val isNoFinish: Boolean) : BaseAdapter() {

    private var tasks: ArrayList<TaskListData.Task> = ArrayList()
    private var listener: OnTaskClickListener? = null

    override fun getItem(i: Int) = tasks[i]

    override fun getItemId(i: Int) = i.toLong()

    override fun getCount() = tasks.size

    override fun getView(i: Int, view: View?, parent: ViewGroup?): View {
        // Reuses the recycled row if there is one, otherwise inflates the report list item layout.
        val row = view ?: LayoutInflater.from(parent?.context).inflate(R.layout.curriculum_report_lv_item, parent, false)
        val task = tasks[i]
        // Only the first row shows the top spacer view.
        row.findViewById<View>(ViewIds.mFirstFillMarginTopView).visibility = if (i == 0) View.VISIBLE else View.GONE
        row.findViewById<TextView>(ViewIds.mLessonNoTv).text =
            row.context.getString(R.string.lesson_no, task.content.curriculum.lessonNo)
        row.findViewById<TextView>(ViewIds.mLessonNameTv).text =
            task.content.curriculum.name + " " + task.content.curriculum.lessonName
        row.findViewById<View>(ViewIds.mWatchedIcon).visibility = if (isNoFinish) View.GONE else View.VISIBLE
        // A fresh listener is set on every bind, so a recycled row reports the task it now shows.
        row.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                listener?.onTaskClick(task)
            }
        })
        return row
    }

    fun setTasks(value: ArrayList<TaskListData.Task>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        tasks = ArrayList(value)
    }

    fun append(value: ArrayList<TaskListData.Task>) {
        // Adds to the end of the current copy. For example, 20 tasks plus a batch of 10 gives a
        // count of 30.
        tasks.addAll(value)
    }

    fun setOnTaskClickListener(listener: OnTaskClickListener) {
        this.listener = listener
    }

    interface OnTaskClickListener {
        fun onTaskClick(task: TaskListData.Task)
    }
}
