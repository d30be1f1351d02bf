package kotlinx.android.synthetic.main.dialog_login_protocol

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xiao.peiyou.R

// The views of layout dialog_login_protocol, by id, as the Android extensions plugin gave them.

val Fragment.mRootView: LinearLayout
    get() = requireView().findViewById(R.id.mRootView)

/**
 * Valid only while the fragment has a view; each read searches it again by id.
 */
val Fragment.mContentTv: TextView
    get() = requireView().findViewById(R.id.mContentTv)

val Fragment.mNegativeTv: TextView
    get() = requireView().findViewById(R.id.mNegativeTv)

val Fragment.mPositiveTv: TextView
    get() = requireView().findViewById(R.id.mPositiveTv)
