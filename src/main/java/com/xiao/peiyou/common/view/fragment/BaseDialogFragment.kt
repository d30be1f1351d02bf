/*
 * Provides a dialog fragment base that subclasses configure through two hooks, isFullScreen and
 * needsWindowSetup, which are read once in onCreate. After the activity is created,
 * applyWindowStyle uses those values to make the dialog window transparent and full-size, with its
 * system-bar behavior chosen by fullScreen, unless windowSetup asks to skip it. Rx subscriptions
 * placed in disposables are disposed when the view is destroyed. An optional dismiss listener
 * receives every dismissal until onDestroy clears it. showSafely adds the fragment through a
 * transaction that tolerates saved state instead of the regular show.
 */
package com.xiao.peiyou.common.view.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.network.client.ApiClient
import core.kit.app.base.activity.OnFragmentAttachListener
import app.util.DisplayUtils

import io.reactivex.disposables.Disposable

open class BaseDialogFragment : DialogFragment() {
    private var dismissListener: OnDismissListener? = null
    /**
     * Subclasses add their subscriptions here; disposeAll disposes each through ApiClient and
     * empties the list, so a recreated view starts with none.
     */
    val disposables: ArrayList<Disposable> = ArrayList<Disposable>()

    /**
     * 是否需要全屏显示
     */
    protected var fullScreen = false

    /**
     * 是否跳过窗口配置调整
     */
    protected var windowSetup = false
    /**
     * The value is read once, in onCreate, into fullScreen.
     */
    open fun isFullScreen(): Boolean {
        return false
    }

    open fun needsWindowSetup(): Boolean {
        return false
    }

    fun setupDialog() {}

    fun disposeAll() {
        for (subscription in disposables) {
            ApiClient.dispose(subscription)
        }
        disposables.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Styling runs here, after onCreate has copied the hook values, so fullScreen and
        // windowSetup are already set.
        applyWindowStyle()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Lets a host activity implementing OnFragmentAttachListener learn of this fragment as it
        // attaches.
        if (activity is OnFragmentAttachListener) {
            activity.onFragmentAttach(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen = isFullScreen()
        windowSetup = needsWindowSetup()
        setupDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener here means a dismissal after destruction is not forwarded.
        dismissListener = null
    }

    override fun onDestroyView() {
        // Subscriptions are disposed before the view goes, so they end together with the views
        // they may update.
        disposeAll()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dialog)
        }
    }

    fun setDismissListener(onDismissListener: OnDismissListener) {
        dismissListener = onDismissListener
    }

    open fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            // 通过反射设置DialogFragment的mDismissed和mShownByMe字段
            val dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment")
            val dismissedField = dialogFragmentClass.getDeclaredField("mDismissed")
            dismissedField.setAccessible(true)
            dismissedField[this] = false
            val shownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe")
            shownByMeField.setAccessible(true)
            shownByMeField[this] = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dialog is added with commitAllowingStateLoss, so showing it after the activity has
        // saved its state does not throw.
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    open fun dismissDialog() {
        dismiss()
    }

    fun applyWindowStyle() {
        // Styling is skipped before Lollipop and when windowSetup is true, and a null dialog also
        // ends it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        if (windowSetup) {
            return
        }
        val dialog: Dialog = getDialog() ?: return
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.getWindow()!!.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT
        // Translucent bars are cleared and the window draws its own bar backgrounds, with layout
        // extending under the status bar and dark status-bar icons requested.
        dialog.getWindow()!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        dialog.getWindow()!!.getDecorView().setSystemUiVisibility(flags)
        dialog.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (fullScreen) {
            dialog.getWindow()!!.setStatusBarColor(Color.TRANSPARENT)
        }
        // With fullScreen true, the status bar is transparent and neither the decor view nor the
        // first content child fits system windows, so content runs under the bars; otherwise both
        // keep their insets.
        dialog.getWindow()!!.getDecorView().setFitsSystemWindows(!fullScreen)
        val contentView: ViewGroup? =
            dialog.getWindow()!!.getDecorView().findViewById(android.R.id.content)
        if (contentView != null && contentView.getChildAt(0) != null) {
            contentView.getChildAt(0).setFitsSystemWindows(!fullScreen)
        }
        // A floating window gets right padding equal to the navigation bar height.
        if (dialog.getWindow()!!.isFloating()) {
            dialog.getWindow()!!.getDecorView().setPadding(
                0, 0, DisplayUtils.getNavigationBarHeight(
                    getContext()
                ), 0
            )
        }
    }

    /**
     * 对话框关闭回调接口
     */
    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface?)
    }
}
