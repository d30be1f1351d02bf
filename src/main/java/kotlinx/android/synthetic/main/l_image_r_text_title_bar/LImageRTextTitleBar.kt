package kotlinx.android.synthetic.main.l_image_r_text_title_bar

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xiao.peiyou.R

// The views of layout l_image_r_text_title_bar, by id, as the Android extensions plugin gave them.

val View.mBackIv: ImageView
    get() = findViewById(R.id.mBackIv)

/**
 * Each read searches the receiver's subtree again; a missing id fails the non-null type.
 */
val View.mTitle: TextView
    get() = findViewById(R.id.mTitle)

val View.mNextTv: TextView
    get() = findViewById(R.id.mNextTv)

val View.mTitleBarLayout: RelativeLayout
    get() = findViewById(R.id.mTitleBarLayout)
