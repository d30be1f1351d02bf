/*
 * A compound row view for the personal page. It inflates its item layout into itself, reads text,
 * icon and separator-line settings from XML attributes, and then pushes them into the child views.
 * Construction runs inflate, then attribute reading, then refresh, and that order lets refresh
 * find the children. Changing the public fields later has no visible effect until refresh is
 * called again.
 */
package com.xiao.peiyou.control.tab.personal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.res.id.ViewIds
import com.xiao.peiyou.R

class PersonalServiceTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    var text: String? = ""
    var iconResId: Int = 0
    var showLine: Boolean = true

    init {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.item_personal_service, this, true)
        readAttributes(context, attrs)
        refresh()
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PersonalServiceTab, 0, 0)
        try {
            // indices of the attributes within the PersonalServiceTab styleable
            text = array.getString(2)
            iconResId = array.getResourceId(1, 0)
            showLine = array.getBoolean(0, true)
        } finally {
            array.recycle()
        }
    }

    fun refresh() {
        // Zero means no icon attribute was given, so the image the layout defines stays in place.
        if (iconResId != 0) {
            findViewById<ImageView>(ViewIds.mPersonalServiceIcon).setImageResource(iconResId)
        }
        // Null or empty text leaves the text the layout defines in place.
        if (!TextUtils.isEmpty(text)) {
            val textView = findViewById<TextView>(ViewIds.mPersonalServiceText)
            textView.setText(text)
        }
        // Alpha only makes the line invisible, and the line keeps its layout space, so the row
        // height is the same whether the line is shown or not.
        if (showLine) {
            val lineView = findViewById<View>(ViewIds.mLine)
            lineView.alpha = 1f
        } else {
            val lineView = findViewById<View>(ViewIds.mLine)
            lineView.alpha = 0f
        }
    }
}
