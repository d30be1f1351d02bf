/*
 * Builds the personal tab. It inflates the layout, then, once the activity exists, sets up the
 * scroll view and background and binds one shared click listener to the header and row views. User
 * info is rebound from the session on resume, on data events and on state events, and each path
 * goes through a guard that skips the work when there is no view. When logged out, the tab shows a
 * login prompt and hides the logout row; when logged in, it shows the current student's avatar,
 * name and a grade/location line. Actions that need a session send the user to login instead.
 */
package com.xiao.peiyou.control.tab.personal

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.res.id.AppSession
import app.res.id.ViewIds
import app.util.view.hide
import app.util.view.show
import app.util.DisplayUtils
import app.image.ImageLoader
import core.lib.app.listener.click.ViewClickListener
import com.xiao.peiyou.R
import com.xiao.peiyou.common.fragment.BaseFragment
import com.xiao.peiyou.common.widget.imageview.round.RoundedImageView
import com.xiao.peiyou.control.user.CaptchaInputActivity
import com.xiao.peiyou.control.user.LoginActivity
import com.xiao.peiyou.control.userinfo.switchstudent.SwitchStudentActivity
import com.xiao.peiyou.util.KDialog

class TabPersonalFragment : BaseFragment() {

    public override fun getPageName(): String {
        return "PersonalFragment"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews and bindClickListeners both call requireView, which throws when there is no
        // view, so both are skipped if none exists.
        if (view != null) {
            setupViews()
            bindClickListeners()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onDataEvent() {
        super.onDataEvent()
        refreshUserInfo()
        // After a data event the page scrolls back to the top. The null check covers a missing
        // view or a missing scroll view before requireView is used.
        if (view?.findViewById<ScrollView>(ViewIds.mScrollView) != null) {
            requireView().findViewById<ScrollView>(ViewIds.mScrollView).scrollTo(0, 0)
        }
    }

    override fun onStateEvent() {
        super.onStateEvent()
        refreshUserInfo()
    }

    private fun requireLogin() {
        if (!AppSession.getInstance().isLoggedIn()) {
            LoginActivity.start(context)
        }
    }

    private fun showLogoutDialog() {
        val builder = KDialog.Builder(context)
            .setTitle(R.string.tips)
            .setMessage(R.string.are_you_sure_to_logout)
            .setPositiveButton(R.string.sure)
            .setNegativeButton(R.string.cancel)
            .setCallback(object : KDialog.ButtonCallback() {
                // Only the positive button has a handler here; the negative button runs no code in
                // this fragment. Logout runs before the login screen is started.
                override fun onPositiveClick(dialog: DialogInterface?) {
                    AppSession.logout(true)
                    LoginActivity.start(this@TabPersonalFragment.context)
                }
            })
        val dialog = builder.create()
        dialog.show()
        // The text colours are applied to the created dialog after show() rather than through the
        // builder, and both buttons get the same colour.
        dialog.setPositiveTextColor(resources.getColor(R.color.settings_logout_dialog_btn_color))
        dialog.setNegativeTextColor(resources.getColor(R.color.settings_logout_dialog_btn_color))
    }

    private fun openPasswordSetting() {
        // This is the same login check as requireLogin, but it returns early, so the captcha
        // screen opens only with a session. That screen is started for a result with request code
        // 3 and the session's phone.
        if (!AppSession.getInstance().isLoggedIn()) {
            LoginActivity.start(context)
            return
        }
        CaptchaInputActivity.startForResult(activity, 3, AppSession.getInstance().getPhone())
    }

    private fun openSwitchStudent() {
        if (!AppSession.getInstance().isLoggedIn()) {
            LoginActivity.start(context)
            return
        }
        SwitchStudentActivity.start(context)
    }

    /**
     * One listener serves all seven bound views. It matches the clicked view by identity against
     * fresh lookups, so a view outside the chain does nothing.
     */
    private val clickListener = object : ViewClickListener() {
        override fun onViewClick(v: View?) {
            if (v == requireView().findViewById<PersonalServiceTab>(ViewIds.mSwitchStudent)) {
                openSwitchStudent()
            } else if (v == requireView().findViewById<PersonalServiceTab>(ViewIds.mPasswordSetting)) {
                openPasswordSetting()
            } else if (v == requireView().findViewById<PersonalServiceTab>(ViewIds.mLogout)) {
                showLogoutDialog()
            } else if (v == requireView().findViewById<TextView>(ViewIds.mNameTextview) || v == requireView().findViewById<TextView>(ViewIds.mGradeTextview) || v == requireView().findViewById<RoundedImageView>(ViewIds.mAvatarImage)) {
                requireLogin()
            } else if (v == requireView().findViewById<ImageView>(ViewIds.mAboutContainer)) {
                openAboutPage()
            }
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<PersonalServiceTab>(ViewIds.mSwitchStudent).setOnClickListener(clickListener)
        requireView().findViewById<PersonalServiceTab>(ViewIds.mPasswordSetting).setOnClickListener(clickListener)
        requireView().findViewById<PersonalServiceTab>(ViewIds.mLogout).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(ViewIds.mNameTextview).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(ViewIds.mGradeTextview).setOnClickListener(clickListener)
        requireView().findViewById<RoundedImageView>(ViewIds.mAvatarImage).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(ViewIds.mAboutContainer).setOnClickListener(clickListener)
    }

    private fun setupViews() {
        requireView().findViewById<ScrollView>(ViewIds.mScrollView).setHorizontalFadingEdgeEnabled(false)
        // The top padding equals the status bar height, so content starts below the bar; for
        // example, a 72 px status bar gives 72 px of top padding.
        requireView().findViewById<ScrollView>(ViewIds.mScrollView).setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0)

        ImageLoader.with(context).load(R.drawable.personalpage_bg, requireView().findViewById<ImageView>(ViewIds.mTopBackground), ImageLoader.BACKGROUND_OPTIONS)
    }

    private fun refreshUserInfo() {
        // Data and state events can arrive while the fragment has no view.
        if (view == null) return
        bindUserInfo()
    }

    private fun bindUserInfo() {
        if (!AppSession.getInstance().isLoggedIn()) {
            // Logged out: the logout row is hidden, the default avatar drawable is loaded, and
            // fixed prompt texts fill the name and grade lines.
            hide(requireView().findViewById<PersonalServiceTab>(ViewIds.mLogout))
            ImageLoader.with(this).load(R.drawable.personal_avatar, requireView().findViewById<RoundedImageView>(ViewIds.mAvatarImage), ImageLoader.AVATAR_OPTIONS)
            requireView().findViewById<TextView>(ViewIds.mNameTextview).setText("立即登录")
            requireView().findViewById<TextView>(ViewIds.mGradeTextview).setText("登录后查看自己的个人资料")
        } else {
            show(requireView().findViewById<PersonalServiceTab>(ViewIds.mLogout))
            // If there is a session but no current student, only the logout row changes, and the
            // avatar and texts keep whatever they showed before.
            val student = AppSession.getInstance().getCurrentStudent()
            if (student != null) {
                ImageLoader.with(this).load(student.portraitUrl, resources.getDimensionPixelSize(R.dimen.image_size_avatar), requireView().findViewById<RoundedImageView>(ViewIds.mAvatarImage), ImageLoader.AVATAR_OPTIONS)

                requireView().findViewById<TextView>(ViewIds.mNameTextview).text = student.getName()
                val displayText = StringBuilder()
                val grade = student.grade
                // A missing grade or location becomes an empty string, so the three branches below
                // only need to test for emptiness.
                val gradeText: String = if (grade != null) grade.name else ""
                val local = student.location
                val locationText: String = if (local != null) local.location2nd else ""
                // When both values are present they are joined by the separator; for example,
                // grade "A" and location "B" give "A  丨  B".
                if (!TextUtils.isEmpty(gradeText) && !TextUtils.isEmpty(locationText)) {
                    displayText.append(gradeText).append("  丨  ").append(locationText)
                    show(requireView().findViewById<TextView>(ViewIds.mGradeTextview))
                    requireView().findViewById<TextView>(ViewIds.mGradeTextview).text = displayText
                } else if (TextUtils.isEmpty(gradeText) && TextUtils.isEmpty(locationText)) {
                    requireView().findViewById<TextView>(ViewIds.mGradeTextview).text = ""
                    hide(requireView().findViewById<TextView>(ViewIds.mGradeTextview))
                } else {
                    displayText.append(gradeText).append(locationText)
                    show(requireView().findViewById<TextView>(ViewIds.mGradeTextview))
                    requireView().findViewById<TextView>(ViewIds.mGradeTextview).text = displayText
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming also rebinds, so session changes made while another screen was in front appear
        // when the user returns.
        refreshUserInfo()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TabPersonalFragment {
            return TabPersonalFragment()
        }
    }

    private fun openAboutPage() {
        // The context may be null here; the start helper ignores a null context.
        AboutPYWebActivity.start(context)
    }
}
