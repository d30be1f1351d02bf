/*
 * Shows two report lists in a two-page ViewPager, with two tab labels and an indicator block that
 * slides between them. Tapping a label sets the pager's current item. The page transformer moves
 * the indicator by rewriting its start margin as the pages scroll. The launch extra picks the
 * first page: page 0 when isHasUndo is true or absent, otherwise page 1.
 */
package com.xiao.peiyou.curriculum.report_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import core.lib.app.listener.click.ViewClickListener
import com.xiao.peiyou.R
import com.xiao.peiyou.common.activity.BaseActivity
import kotlinx.android.synthetic.main.curriculum_report_activity.*
import kotlin.math.abs

class CurriculumReportActivity : BaseActivity() {
    /**
     * 是否存在未完成项，决定默认选中的页
     */
    private val isHasUndo by lazy { intent.getBooleanExtra("isHasUndo", true) }
    /**
     * 选中项 marginStart addValue
     */
    private var selectedMarginStart = 0
    /**
     * 选中项 marginStart 最大值
     */
    private val maxSelectedViewMarginStart by lazy { (resources.getDimension(R.dimen.curriculum_report_tab_layout_width) - resources.getDimension(R.dimen.curriculum_report_tab_selected_view_width)).toInt() }

    /**
     * One listener is shared by the back icon and both tabs. Tapping the tab that is already
     * current changes nothing.
     */
    private val tabClickListener = object : ViewClickListener() {
        override fun onViewClick(v: View) {
            if (v == mTitleBar.leftImageView) {
                finish()
            } else if (v == mNoWatchTv) {
                if (mViewPager.currentItem != 0) {
                    mViewPager.currentItem = 0
                }
            } else if (v == mWatchedTv) {
                if (mViewPager.currentItem != 1) {
                    mViewPager.currentItem = 1
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
    }

    fun setupViewPager() {
        mViewPager.adapter = ReportPagerAdapter(supportFragmentManager)
        // The transformer runs for each attached page on every scroll step, so during a swipe both
        // visible pages write the same indicator's margin.
        mViewPager.setPageTransformer(true, SelectedViewTransformer())
        // isHasUndo defaults to true, so page 1 is chosen only when the caller passed false.
        mViewPager.currentItem = if (!isHasUndo) 1 else 0

        mTitleBar.leftImageView.setOnClickListener(tabClickListener)
        mNoWatchTv.setOnClickListener(tabClickListener)
        mWatchedTv.setOnClickListener(tabClickListener)
    }

    override fun getLayoutResId() = R.layout.curriculum_report_activity

    override fun getPageTag() = TAG

    override fun isTransparentStatusBar() = true

    inner class ReportPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): CurriculumReportFragment {
            // Position 0 gets true and position 1 gets false. FragmentPagerAdapter calls this only
            // when the manager holds no fragment for that position.
            return CurriculumReportFragment.newInstance(position == 0)
        }

        override fun getCount() = 2
    }

    /**
     * 随页面滑动移动选中指示块
     */
    inner class SelectedViewTransformer : ViewPager.PageTransformer {
        /**
         * position is the page's offset from the centre, in page widths. The maximum margin is the
         * tab layout width minus the indicator width. With widths of 200 and 100 and
         * selectedMarginStart 0, the maximum is 100. A page at -0.3 then sets the margin to 30,
         * and a page at 0.3 sets it to 70.
         */
        override fun transformPage(page: View, position: Float) {
            val layoutParams = mSelectedView.layoutParams
            val flp = layoutParams as? FrameLayout.LayoutParams

            // A page that is fully off screen only pins the indicator to an end, and only when the
            // current item matches that end.
            if (position < -1) {
                if (mViewPager.currentItem == 0) {
                    flp?.marginStart = selectedMarginStart
                }
            } else if (position < 0) {
                flp?.marginStart = selectedMarginStart + ((maxSelectedViewMarginStart - selectedMarginStart) * abs(position)).toInt()
            } else if (position == 0.0f) {
                // At exactly 0, the first expression reduces to selectedMarginStart and the second
                // to maxSelectedViewMarginStart, so the resting page decides which end is used.
                flp?.marginStart = if (mViewPager.currentItem == 0) {
                    selectedMarginStart + ((maxSelectedViewMarginStart - selectedMarginStart) * abs(position)).toInt()
                } else {
                    maxSelectedViewMarginStart - ((maxSelectedViewMarginStart - selectedMarginStart) * position).toInt()
                }
            } else if (position < 1) {
                flp?.marginStart = maxSelectedViewMarginStart - ((maxSelectedViewMarginStart - selectedMarginStart) * position).toInt()
            } else {
                if (mViewPager.currentItem == 1) {
                    flp?.marginStart = maxSelectedViewMarginStart - selectedMarginStart
                }
            }

            // The params are assigned back so that the new margin takes effect in layout.
            mSelectedView.layoutParams = flp
        }
    }

    companion object {
        const val TAG = "CurriculumReportActivity"

        /**
         * The boolean becomes the isHasUndo extra, which the activity reads lazily on first use.
         */
        fun launch(context: Context, isHasUndo: Boolean) {
            context.apply {
                startActivity(Intent(this, CurriculumReportActivity::class.java)
                        .putExtra("isHasUndo", isHasUndo))
            }
        }

        @JvmStatic
        fun start(context: Context, isHasUndo: Boolean) {
            launch(context, isHasUndo)
        }
    }
}
