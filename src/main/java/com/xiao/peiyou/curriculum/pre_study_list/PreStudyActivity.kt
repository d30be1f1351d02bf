/*
 * Hosts a two-page ViewPager of PreStudyFragment lists, with two tab labels and a selected
 * indicator that slides with the scroll. The isHasUndo extra, set by start, picks the first page:
 * page 0 when true or missing, page 1 when false. Page 0 is built with newInstance(true) and page
 * 1 with newInstance(false). Tapping a tab label smooth-scrolls to its page, and the title bar's
 * left image finishes the activity. SelectedViewTransformer runs for each page on every scroll
 * step and rewrites the indicator's start margin between marginStart and
 * maxSelectedViewMarginStart.
 */
package com.xiao.peiyou.curriculum.pre_study_list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.activity.CommonActivity
import kotlinx.android.synthetic.main.pre_study_activity.*
import core.lib.app.listener.click.ViewClickListener
import app.image.ImageLoader

class PreStudyActivity :CommonActivity() {
    /**
     * Read lazily on first use in initializeViews, and it defaults to true when the extra is
     * absent.
     */
    private val isHasUndo by lazy {
        intent.getBooleanExtra("isHasUndo", true)
    }
    /**
     * This is how far the indicator can travel. For example, a 200px tab layout and an 80px
     * indicator give 120px, which puts the indicator at the right end.
     */
    private val maxSelectedViewMarginStart by lazy {
        (resources.getDimension(R.dimen.pre_study_tab_layout_width) - resources.getDimension(
            R.dimen.pre_study_tab_selected_view_width
        )).toInt()
    }
    /**
     * This is the left-end margin. Nothing in this class changes it from 0.
     */
    private var marginStart = 0
    override fun getLogTag(): String = TAG

    override fun getLayoutId(): Int = R.layout.pre_study_activity

    override fun isTransparentStatusBar(): Boolean = true

    override fun initializeViews() {
        ImageLoader.with(this)
            .load(R.drawable.pre_study_activity_bg, mRootLayoutBg, ImageLoader.DEFAULT_OPTIONS)
        mViewPager.adapter = PreStudyPagerAdapter(supportFragmentManager)
        mViewPager.setPageTransformer(true, SelectedViewTransformer())
        mViewPager.setCurrentItem(if (!isHasUndo) 1 else 0)
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onDestroy() {
        // The background bitmap is cleared before super.onDestroy.
        mRootLayoutBg.setImageBitmap(null)
        super.onDestroy()
    }

    override fun setViewListeners() {
        mTitleBar.leftImageView.setOnClickListener(tabClickListener)
        mNoWatchTv.setOnClickListener(tabClickListener)
        mWatchedTv.setOnClickListener(tabClickListener)
    }

    private val tabClickListener: ViewClickListener = object : ViewClickListener() {
        override fun onViewClick(view: View?) {
            if (view === mTitleBar.leftImageView) {
                finish()
            } else if (view === mNoWatchTv) {
                // The page is switched only when another page is showing, so repeated taps start
                // no extra scroll.
                if (mViewPager.currentItem != 0) {
                    mViewPager.setCurrentItem(0, true)
                }
            } else if (view === mWatchedTv) {
                if (mViewPager.currentItem != 1) {
                    mViewPager.setCurrentItem(1, true)
                }
            }
        }
    }

    /**
     * Only the visible fragment is resumed, and the other one stays started.
     */
    @SuppressLint("WrongConstant")
    inner class PreStudyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = 2
        override fun getItem(p: Int): PreStudyFragment {
            return PreStudyFragment.newInstance(p == 0)
        }
    }

    // 随页面滑动移动选中指示器
    inner class SelectedViewTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val layoutParams = mSelectedView.layoutParams as? FrameLayout.LayoutParams
            // The page is fully off to the left. The margin is reset only when page 0 is current.
            if (position < -1) {
                if (mViewPager.currentItem == 0) {
                    layoutParams?.setMarginStart(marginStart)
                }
            } else if (position < 0) {
                // With marginStart 0 and max 120, a position of -0.25 gives 30.
                layoutParams?.setMarginStart(marginStart + ((maxSelectedViewMarginStart - marginStart) * Math.abs(
                    position
                )).toInt())
            } else if (position == 0f) {
                // At rest, the margin is marginStart on page 0 and max on page 1.
                layoutParams?.setMarginStart(if (mViewPager.currentItem == 0) marginStart + ((maxSelectedViewMarginStart - marginStart) * Math.abs(
                    position
                )).toInt() else maxSelectedViewMarginStart - ((maxSelectedViewMarginStart - marginStart) * position).toInt())
            } else if (position < 1) {
                // Page 1 at 0.75 gives 120 - 90 = 30, which matches page 0 at -0.25. Both calls in
                // one scroll step therefore agree.
                layoutParams?.setMarginStart(maxSelectedViewMarginStart - ((maxSelectedViewMarginStart - marginStart) * position).toInt())
            } else {
                if (mViewPager.currentItem == 1) {
                    // The result equals max only while marginStart is 0.
                    layoutParams?.setMarginStart(maxSelectedViewMarginStart - marginStart)
                }
            }
            // The params are assigned back so the indicator gets laid out again with the new
            // margin.
            mSelectedView.layoutParams = layoutParams
        }

    }

    companion object {
        const val TAG = "PreStudyActivity"
        @JvmStatic
        fun start(context: Context, isHasUndo: Boolean) {
            context.startActivity(
                Intent(context, PreStudyActivity::class.java).putExtra(
                    "isHasUndo",
                    isHasUndo
                )
            )
        }
    }
}
