/*
 * Completes the delayed hand-off from StatusDismissListener by calling routeByPhoneStatus with the
 * stored phone and status.
 */
package com.xiao.peiyou.control.user;

public class ShowStatusRunnable implements Runnable {

    private final StatusDismissListener dismissListener;

    public ShowStatusRunnable(StatusDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        // The 300 ms delay can outlast the activity, so routing is skipped once the activity is
        // destroyed or finishing.
        if (!dismissListener.callback.loginActivity.isDestroyed() &&
                !dismissListener.callback.loginActivity.isFinishing()) {
            dismissListener.callback.loginActivity.routeByPhoneStatus(dismissListener.callback.phone,
                    dismissListener.status);
        }
    }
}
