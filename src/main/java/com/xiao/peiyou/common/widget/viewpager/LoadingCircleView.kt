/*
 * Shows a circular image that spins while this view is visible. A change to VISIBLE builds a fresh
 * infinite rotation animator, any other visibility pauses it, and detaching cancels it and drops
 * the reference. rotationAnimator is the only state, and it is null before the first start and
 * after detach.
 */
package com.xiao.peiyou.common.widget.viewpager

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.xiao.peiyou.R
import kotlinx.android.synthetic.main.view_loading_circle.*

class LoadingCircleView : FrameLayout {

    private var rotationAnimator: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_circle, this)
    }

    fun pauseAnimation() {
        if (null != rotationAnimator) {
            rotationAnimator!!.pause()
        }
    }

    override fun onDetachedFromWindow() {
        if (rotationAnimator != null) {
            // Cancelling on detach stops the endless animator from running once the view has left
            // the window.
            rotationAnimator!!.cancel()
        }
        rotationAnimator = null
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            startAnimation()
        } else {
            pauseAnimation()
        }
    }

    override fun setVisibility(visibility: Int) {
        // Returning early when the value is unchanged avoids restarting the spin each time a
        // caller sets VISIBLE again.
        if (getVisibility() == visibility) return
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            startAnimation()
        } else {
            pauseAnimation()
        }
    }

    fun startAnimation() {
        // Pausing first leaves at most one running animator, since the old reference is about to
        // be replaced.
        pauseAnimation()
        // One full turn every 250 ms, restarted from 0 with no end, so the spin stops only through
        // pause or cancel.
        rotationAnimator = ObjectAnimator.ofFloat(
            mCircleIv, "rotation",
            *floatArrayOf(0f, 360f)
        ).setDuration(250)
        rotationAnimator?.repeatMode = ObjectAnimator.RESTART
        rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator?.start()
    }
}
