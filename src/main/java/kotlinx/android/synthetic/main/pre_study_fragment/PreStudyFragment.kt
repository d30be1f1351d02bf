/*
 * Fragment extension properties for this layout. Every read goes through requireView, so reading
 * one before the fragment's view exists or after it is destroyed throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.pre_study_fragment

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.xiao.peiyou.R
import com.xiao.peiyou.common.widget.pulltorefresh.XListView
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView

// The views of layout pre_study_fragment, by id, as the Android extensions plugin gave them.

val Fragment.mXListView: XListView
    get() = requireView().findViewById(R.id.mXListView)

/**
 * A FrameLayout that sits in this layout next to the list and the two tips views.
 */
val Fragment.mStatusLayout: FrameLayout
    get() = requireView().findViewById(R.id.mStatusLayout)

val Fragment.mGifTipsView: GifTipsView
    get() = requireView().findViewById(R.id.mGifTipsView)

val Fragment.mCommonTipsView: CommonTipsView
    get() = requireView().findViewById(R.id.mCommonTipsView)
