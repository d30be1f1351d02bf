package lib.core.base.common.util;

import android.content.DialogInterface;

/**
 * Holds a dialog's dismiss listener only until the first dismiss, so the dialog does not keep the
 * listener, and what it captured, alive afterwards.
 */
public class DismissListenerWrapper implements DialogInterface.OnDismissListener {
    public DialogInterface.OnDismissListener listener;

    public static DismissListenerWrapper wrap(DialogInterface.OnDismissListener listener) {
        return new DismissListenerWrapper(listener);
    }

    public DismissListenerWrapper(DialogInterface.OnDismissListener listener) {
        // A null listener is allowed; dismiss then does nothing.
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogInterface.OnDismissListener target = listener;
        // Cleared before calling, so a later dismiss, even one raised inside the listener, reaches
        // nothing.
        listener = null;
        if (target != null) {
            target.onDismiss(dialog);
        }
    }
}
