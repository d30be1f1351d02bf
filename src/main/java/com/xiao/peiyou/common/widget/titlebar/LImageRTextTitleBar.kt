/*
 * Builds a title bar with a back image on the left, a title and an optional text label on the
 * right, inflating its layout into this FrameLayout and applying values from the TitleBar
 * styleable. Every constructor calls initAttributes, so the children exist before any accessor
 * runs. The setters and getters work straight on those inflated views.
 */
package com.xiao.peiyou.common.widget.titlebar

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.xiao.peiyou.R
import kotlinx.android.synthetic.main.l_image_r_text_title_bar.*

/**
 * @desc: 左边返回按钮，右边是一个title - titleBar
 */
class LImageRTextTitleBar : FrameLayout {

    // Without attributes, the layout's own defaults stay, including whatever visibility it gives
    // the right label.
    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The synthetic view properties used below resolve only once this inflation has attached
        // the children.
        LayoutInflater.from(context).inflate(R.layout.l_image_r_text_title_bar, this)
        if (attrs != null) {
            // Indices are positions in the TitleBar styleable array, so they depend on that
            // declaration's order.
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0)
            //返回按钮
            mBackIv.setImageResource(
                typedArray.getResourceId(
                    1,
                    R.drawable.common_selector_title_back
                )
            )
            //标题
            mTitle.text = typedArray.getString(10)
            mTitle.setTextColor(
                typedArray.getColor(
                    9,
                    ContextCompat.getColor(context, R.color.text_title)
                )
            )
            //右边文字
            mNextTv.text = typedArray.getString(4)
            // A missing text attribute makes getString return null, which TextView stores as empty
            // text, so the label is hidden; any non-empty text shows it. Text set later through
            // rightTextView does not change this visibility.
            mNextTv.visibility =
                if (TextUtils.isEmpty(mNextTv.text.toString())) View.GONE else View.VISIBLE
            //整个背景
            val background = typedArray.getColor(
                0,
                ContextCompat.getColor(context, R.color.bg_title_bar)
            )
            mTitleBarLayout.setBackgroundColor(background)
            // Recycling must follow the last read from the TypedArray.
            typedArray.recycle()
        }
    }

    /**
     * 设置titleBar 标题
     *
     */
    fun setTitle(title: String?) {
        mTitle.text = title
    }

    /**
     * 设置titleBar 标题
     *
     */
    fun setTitle(titleResId: Int) {
        mTitle.setText(titleResId)
    }

    /**
     * 获取返回按钮
     */
    val leftImageView: ImageView
        get() = mBackIv

    /**
     * 获取右边按钮
     */
    val rightTextView: TextView
        get() = mNextTv

    /**
     * 获取标题
     */
    fun getTitle(): CharSequence {
        return mTitle.text
    }

    /**
     * 获取整个titleBar
     */
    fun getTitleBar(): RelativeLayout {
        return mTitleBarLayout
    }

    /**
     * 获取 title TextView
     */
    fun getTitleTextView(): TextView {
        return mTitle
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initAttributes(context, attrs, defStyleAttr)
    }
}
