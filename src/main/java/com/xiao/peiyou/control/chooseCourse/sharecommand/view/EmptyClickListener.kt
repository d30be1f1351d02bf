/*
 * A click listener whose handler does nothing, so clicks passed to it are ignored.
 */
package com.xiao.peiyou.control.chooseCourse.sharecommand.view

import android.view.View
import core.lib.app.listener.click.ViewClickListener

class EmptyClickListener : ViewClickListener() {
    override fun onViewClick(v: View) {
    }
}
