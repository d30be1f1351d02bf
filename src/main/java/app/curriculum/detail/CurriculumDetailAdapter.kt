/*
 * Turns a list of lessons into list rows, splitting them by end time into finished and upcoming
 * groups, and lets the list show either only the upcoming ones or all of them. setCourses stores
 * the list and recounts both groups against the current clock. showAll then picks which list
 * getCount and bindView read from. getView reuses rows through a ViewHolder kept in the row's tag
 * and hands it to bindView. bindView fills in the lesson number and date range, then shows or
 * hides the bottom image, the two dividers and the two upcoming titles by comparing the row's
 * position with endedCount and count.
 */
package app.curriculum.detail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.id.ViewIds
import app.util.DateUtils
import app.image.ImageLoader
import com.xiao.peiyou.R
import com.xiao.peiyou.domain.curriculum.CurriculumDetailData

/**
 * 课程详情适配器
 */
class CurriculumDetailAdapter  constructor(private val context: Context) : BaseAdapter() {

    /**
     * Holds the full list passed to setCourses; rows read from it by position when showAll is set.
     */
    private var courses: ArrayList<CurriculumDetailData.CourseData> = ArrayList()
    private val endedCourses: ArrayList<CurriculumDetailData.CourseData> = ArrayList() // 已上的课
    private val ongoingCourses: ArrayList<CurriculumDetailData.CourseData> = ArrayList() // 未上的课

    /**
     * 已上的课程总数
     */
    var endedCount: Int = 0
        /**
         * Only classifyCourses changes the counts, so after each setCourses they match the sizes
         * of the two group lists.
         */
        private set

    /**
     * 待上的课程总数
     */
    var ongoingCount: Int = 0
        private set

    /**
     * 是否显示已上的课程里列表
     */
    @get:JvmName("isShowAll")
    var showAll: Boolean = false

    override fun getItem(position: Int): Int = position

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Example: 3 finished and 5 upcoming lessons give 8 rows with showAll and 5 rows without it.
     */
    override fun getCount(): Int = if (showAll) endedCount + ongoingCount else ongoingCount


    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: ViewHolder

        if (view == null) {
            val viewRoot = LayoutInflater.from(context).inflate(
                R.layout.course_detail_lesson_list_item, parent, false)

            // A new row's holder takes the current position; a reused row has its position
            // overwritten below before binding, since bindView reads everything from
            // holder.position.
            holder = ViewHolder(viewRoot, position)
            viewRoot.tag = holder
        } else {
            holder = view.tag as ViewHolder
            holder.position = position
        }

        bindView(holder)

        return holder.itemView
    }

    fun setCourses(value: ArrayList<CurriculumDetailData.CourseData>) {
        courses = value
        classifyCourses()
    }

    private fun classifyCourses() {
        endedCount = 0
        ongoingCount = 0

        endedCourses.clear()
        ongoingCourses.clear()

        // An empty list leaves both counts at zero and both group lists empty.
        if (courses.isEmpty()) {
            return
        }

        // The current time is in seconds, and a lesson counts as finished once this reaches its
        // courseEndAt, so the split is fixed when setCourses runs and does not move as time
        // passes.
        val now = System.currentTimeMillis() / 1000

        courses.indices.forEach {
            if (now >= courses[it].courseEndAt) {
                endedCourses.add(courses[it])
                endedCount += 1
            } else {
                ongoingCourses.add(courses[it])
                ongoingCount += 1
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindView(holder: ViewHolder) {
        // With showAll the row reads from the full list, otherwise from the upcoming list, so the
        // position has to stay below getCount for the current mode.
        val data = if (showAll) {
            courses[holder.position]
        } else {
            ongoingCourses[holder.position]
        }

        holder.itemView.findViewById<TextView>(ViewIds.mNameTextView).text = context.getString(R.string.lesson_no, data.orderNumber)
        holder.itemView.findViewById<TextView>(ViewIds.mInfoTextView).text =
            DateUtils.formatDateRange(context, data.courseStartAt, data.courseEndAt)

        // 显示底部图片
        if (holder.position == count - 1) {
            // The last row (position count - 1) shows the bottom image and gets the rounded bottom
            // background; every other row hides the image and goes back to white, which reused
            // rows need.
            holder.itemView.findViewById<ImageView>(ViewIds.mBottomImageView).visibility = View.VISIBLE
            ImageLoader.with(context)
                .load(R.drawable.curriculum_detail_bg3, holder.itemView.findViewById<ImageView>(ViewIds.mBottomImageView), ImageLoader.DEFAULT_OPTIONS)
            holder.itemView.findViewById<LinearLayout>(ViewIds.mContentLayout)
                .setBackgroundResource(R.drawable.selector_bg_white_curiculum_bottom_corner)
        } else {
            holder.itemView.findViewById<ImageView>(ViewIds.mBottomImageView).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(ViewIds.mContentLayout).setBackgroundResource(R.color.white)
        }

        // 显示长分隔条
        holder.itemView.findViewById<FrameLayout>(ViewIds.mTitleLongDivider).visibility =
            if (endedCount > 0 && showAll && holder.position == endedCount) View.VISIBLE else View.GONE
        // 显示短分隔条
        holder.itemView.findViewById<FrameLayout>(ViewIds.mTitleShortDivider).visibility =
            if (endedCount > 0 && showAll.not() && holder.position == 0) View.VISIBLE else View.GONE

        // "待上的课" 文字部分处理
        holder.itemView.findViewById<TextView>(ViewIds.mClassAlreadyCenterText).text = "待上的课（ $ongoingCount ）"
        // Both titles carry the same upcoming count; only the visibility of their layouts below
        // decides which one, if either, appears.
        holder.itemView.findViewById<TextView>(ViewIds.mClassAlreadyTopText).text = "待上的课（ $ongoingCount ）"

        // 顶部"未上的课的标题"的显示控制
        holder.itemView.findViewById<FrameLayout>(ViewIds.mClassAlreadyTopLayout).visibility =
            if (showAll || endedCount > 0) View.GONE else {
                // The top title appears on row 0 only when nothing has finished and showAll is
                // off, for example 0 finished and 4 upcoming lessons.
                if (holder.position == 0) View.VISIBLE else View.GONE
            }

        // 中间"待上的课"标题的显示控制
        holder.itemView.findViewById<FrameLayout>(ViewIds.mClassAlreadyCenterLayout).visibility =
                run {
                    if (showAll) {
                        // With showAll and 3 finished lessons, the middle title sits on row 3, the
                        // first row after the finished ones; without showAll it sits on row 0
                        // whenever any lesson has finished.
                        if (holder.position == endedCount && endedCount > 0) View.VISIBLE else View.GONE
                    } else {
                        if (holder.position == 0 && endedCount > 0) View.VISIBLE else View.GONE
                    }
                }
    }

    /**
     * ViewHolder类
     */
    inner class ViewHolder internal constructor(val itemView: View, var position: Int)
}
