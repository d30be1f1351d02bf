/*
 * Shorthands that set a View's visibility to GONE or VISIBLE, as extensions or plain functions.
 */
package app.util.view

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun hide(view: View) {
    view.gone()
}

fun show(view: View) {
    view.visible()
}
