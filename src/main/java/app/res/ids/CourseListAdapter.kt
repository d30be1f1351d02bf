/*
 * Shows one card per CourseData in a RecyclerView, with its lesson number, padding by position and
 * a look chosen by work status. onBindViewHolder records the position on the holder, then
 * bindCourseData sets padding, text, colors and visibilities. It also attaches a click handler
 * that forwards the bound course to the listener set through setOnItemClickListener.
 */
package app.res.ids

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import app.util.DisplayUtils
import app.res.id.ViewIds

import core.lib.app.listener.click.ViewClickListener

import com.xiao.peiyou.R
import com.xiao.peiyou.domain.curriculum.CourseData

class CourseListAdapter : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    /**
     * Replacing or changing this list does not refresh the view by itself; RecyclerView needs a
     * notify call afterwards.
     */
    var courseDataList: ArrayList<CourseData> = ArrayList()

    override fun getItemCount(): Int {
        return courseDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.course_list_lv_item, parent, false)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CourseViewHolder, position: Int) {
        // Kept on the holder so bindCourseData can pick padding by position.
        viewHolder.itemPosition = position
        val courseData = courseDataList[position]
        bindCourseData(viewHolder, courseData)
    }

    private fun bindCourseData(courseViewHolder: CourseViewHolder, courseData: CourseData) {
        val itemView = courseViewHolder.itemView
        val context = itemView.context
        // 设置padding
        if (courseViewHolder.itemPosition < 3) {
            // Positions 0 to 2 get 16dp top padding and later ones get none, e.g. position 2 gets
            // 16dp and position 3 gets 0.
            itemView.setPadding(DisplayUtils.dpToPx(context, 2f), DisplayUtils.dpToPx(context, 16f), DisplayUtils.dpToPx(context, 1f), DisplayUtils.dpToPx(context, 2f))
        } else {
            // Both branches set all four sides because holders are reused: a holder first bound at
            // position 0 would otherwise keep its 16dp top.
            itemView.setPadding(DisplayUtils.dpToPx(context, 2f), DisplayUtils.dpToPx(context, 0f), DisplayUtils.dpToPx(context, 1f), DisplayUtils.dpToPx(context, 2f))
        }
        // 第 x 课
        val mCourseNameTextView = itemView.findViewById<TextView>(ViewIds.mCourseNameTextView)
        mCourseNameTextView.text = context.getString(R.string.lesson_no, courseData.courseSort)

        // Status 2 shows the open layout with the to-do text, and 3 shows it with the done image.
        // Any other value hides it and shows the lock with the disabled name color.
        when (courseData.workStatus) {
            2 -> {
                // 已布置作业状态（未提交）
                val mOpenLayout = itemView.findViewById<LinearLayout>(ViewIds.mOpenLayout)
                mOpenLayout.visibility = View.VISIBLE
                val mLockImageView = itemView.findViewById<ImageView>(ViewIds.mLockImageView)
                mLockImageView.visibility = View.GONE
                mCourseNameTextView.setTextColor(ContextCompat.getColor(context, R.color.course_list_lv_item_course_name_color_normal))

                val mTodoTextView = itemView.findViewById<TextView>(ViewIds.mTodoTextView)
                // Both working states set to-do and done visibility together, so a holder recycled
                // from the other state shows the right one.
                mTodoTextView.visibility = View.VISIBLE
                val mDoneImageView = itemView.findViewById<ImageView>(ViewIds.mDoneImageView)
                mDoneImageView.visibility = View.GONE
            }
            3 -> {
                // 已提交（未点评）
                // 已点评
                // 两种情况，表现相同
                val mOpenLayout = itemView.findViewById<LinearLayout>(ViewIds.mOpenLayout)
                mOpenLayout.visibility = View.VISIBLE
                val mLockImageView = itemView.findViewById<ImageView>(ViewIds.mLockImageView)
                mLockImageView.visibility = View.GONE
                mCourseNameTextView.setTextColor(ContextCompat.getColor(context, R.color.course_list_lv_item_course_name_color_normal))

                val mTodoTextView = itemView.findViewById<TextView>(ViewIds.mTodoTextView)
                mTodoTextView.visibility = View.GONE
                val mDoneImageView = itemView.findViewById<ImageView>(ViewIds.mDoneImageView)
                mDoneImageView.visibility = View.VISIBLE
            }
            else -> {
                // 尚未满足开课条件
                val mOpenLayout = itemView.findViewById<LinearLayout>(ViewIds.mOpenLayout)
                mOpenLayout.visibility = View.GONE
                val mLockImageView = itemView.findViewById<ImageView>(ViewIds.mLockImageView)
                mLockImageView.visibility = View.VISIBLE
                mCourseNameTextView.setTextColor(ContextCompat.getColor(context, R.color.course_list_lv_item_course_name_color_dis))
            }
        }
        // 列表点击事件
        itemView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // With no listener set, the click does nothing.
                onItemClickListener?.onItemClick(courseData)
            }
        })
    }

    /**
     * ViewHolder
     */
    class CourseViewHolder(itemView: View, var itemPosition: Int = 0) : RecyclerView.ViewHolder(itemView)


    /**
     * Read at click time, so setting it after items are bound still takes effect.
     */
    private var onItemClickListener: OnItemClickListener? = null

    // 设置点击事件
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // 点击接口
    interface OnItemClickListener {
        fun onItemClick(courseData: CourseData)
    }
}
