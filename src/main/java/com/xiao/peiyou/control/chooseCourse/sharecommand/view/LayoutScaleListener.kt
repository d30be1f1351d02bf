package com.xiao.peiyou.control.chooseCourse.sharecommand.view

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.util.DisplayUtils

class LayoutScaleListener(private val layout: LinearLayout,private val activity: CommandShareActivity):ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // Removed first so the scale is applied once, on the first layout pass only.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        layout.apply {
            // Scale the layout so that a 360dp design width fills the screen width
            val scale = DisplayUtils.getScreenWidth(activity) * 1f / DisplayUtils.dpToPx(activity,360f)
            scaleX = scale
            scaleY = scale
        }
    }
}
