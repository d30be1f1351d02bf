/*
 * Extension properties that return this layout's views from an activity by id. Each read calls
 * findViewById again, so nothing is cached between reads.
 */
package kotlinx.android.synthetic.main.curriculum_report_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xiao.peiyou.R
import com.xiao.peiyou.common.widget.titlebar.LImageRImageTitleBar

// The views of layout curriculum_report_activity, by id, as the Android extensions plugin gave them.

val Activity.mTitleBar: LImageRImageTitleBar
    get() = findViewById(R.id.mTitleBar)

val Activity.mNoWatchTv: TextView
    get() = findViewById(R.id.mNoWatchTv)

val Activity.mWatchedTv: TextView
    get() = findViewById(R.id.mWatchedTv)

/**
 * These names also appear in other layout packages; the package that is imported decides which
 * layout's ids are used.
 */
val Activity.mViewPager: ViewPager
    get() = findViewById(R.id.mViewPager)

val Activity.mSelectedView: View
    get() = findViewById(R.id.mSelectedView)
