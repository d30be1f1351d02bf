package kotlinx.android.synthetic.main.view_loading_circle

import android.view.View
import android.widget.ImageView
import com.xiao.peiyou.R

// The views of layout view_loading_circle, by id, as the Android extensions plugin gave them.

val View.mCircleIv: ImageView
    get() = findViewById(R.id.mCircleIv)
