/*
 * AlertDialog subclass whose builder routes button clicks through one listener to an optional
 * ButtonCallback. The dialog reaches that listener only through a ListenerWrapper. The builder's
 * dialog makes the wrapper drop its reference once its window detaches after the first dismiss, so
 * later clicks do nothing. Button text colors are loaded from the theme color resource at
 * construction and applied on every show, once the buttons exist.
 */
package com.xiao.peiyou.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.xiao.peiyou.R;

public class KDialog extends AlertDialog {
    public int positiveColor;
    public int negativeColor;
    public int neutralColor;

    /**
     * The positive click must be handled; negative and neutral clicks default to doing nothing.
     */
    public abstract static class ButtonCallback {
        public abstract void onPositiveClick(DialogInterface d);

        public void onNegativeClick(DialogInterface d) {
        }

        public void onNeutralClick(DialogInterface d) {
        }
    }

    public static class Builder {
        public KDialog dialog;
        public KDialog.ButtonCallback callback;
        /**
         * Dispatches by button constant to the matching callback method; a null callback ignores
         * clicks, and any other which value throws IllegalArgumentException.
         */
        public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (callback != null) {
                            callback.onNegativeClick(di);
                        }
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        if (callback != null) {
                            callback.onNeutralClick(di);
                        }
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if (callback != null) {
                            callback.onPositiveClick(di);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Button does not exist");
                }
            }
        };
        /**
         * The dialog receives this wrapper rather than clickListener, so the reference to the
         * builder's listener can be dropped later.
         */
        public KDialog.ListenerWrapper buttonListener = KDialog.ListenerWrapper.wrap(clickListener);

        public Builder(Context context) {
            // Anonymous subclass so that dismiss can hook in cleanup; it refers to the builder's
            // buttonListener field.
            dialog = new KDialog(context) {
                @Override
                public void dismiss() {
                    // On the first dismiss the wrapper registers to clear its listener when the
                    // window detaches; nulling the field stops later dismisses from registering
                    // again.
                    if (buttonListener != null) {
                        buttonListener.attachTo(dialog);
                        buttonListener = null;
                    }
                    super.dismiss();
                }
            };
        }

        public KDialog.Builder setTitle(int titleId) {
            this.dialog.setTitle(titleId);
            return this;
        }

        public KDialog.Builder setTitle(CharSequence title) {
            this.dialog.setTitle(title);
            return this;
        }

        public KDialog.Builder setMessage(int msgId) {
            // Resolves the resource through the dialog's context and delegates to the text
            // overload.
            this.setMessage(this.dialog.getContext().getString(msgId));
            return this;
        }

        public KDialog.Builder setMessage(CharSequence msg) {
            this.dialog.setMessage(msg);
            return this;
        }

        public KDialog.Builder setPositiveButton(int btnId) {
            this.setPositiveButton(this.dialog.getContext().getString(btnId));
            return this;
        }

        public KDialog.Builder setPositiveButton(CharSequence btn) {
            // Every button gets the same wrapper; clickListener tells them apart by the which
            // argument.
            this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, btn, this.buttonListener);
            return this;
        }

        public KDialog.Builder setNegativeButton(int btnId) {
            this.setNegativeButton(this.dialog.getContext().getString(btnId));
            return this;
        }

        public KDialog.Builder setNegativeButton(CharSequence btn) {
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btn, this.buttonListener);
            return this;
        }

        public KDialog.Builder setCallback(final KDialog.ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Returns the same dialog on every call; the builder does not make a new one.
         */
        public KDialog create() {
            return this.dialog;
        }
    }

    public static class ListenerWrapper implements DialogInterface.OnClickListener {
        public OnClickListener listener;

        public static KDialog.ListenerWrapper wrap(DialogInterface.OnClickListener listener) {
            return new KDialog.ListenerWrapper(listener);
        }

        public ListenerWrapper(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * 当弹出对话框消失时候，确保没有内存泄漏
         */
        public void attachTo(Dialog dialog) {
            // Expects the dialog to have a window; once its decor view detaches, the wrapped
            // listener is cleared and the dialog no longer reaches it.
            dialog.getWindow().getDecorView().getViewTreeObserver()
                    .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                        @Override
                        public void onWindowAttached() {
                        }

                        @Override
                        public void onWindowDetached() {
                            listener = null;
                        }
                    });
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Null once the window has detached, in which case the click is dropped.
            if (this.listener != null) {
                this.listener.onClick(dialog, which);
            }
        }
    }

    public KDialog(Context context) {
        super(context);
        initColors(context);
    }

    public final void initColors(Context context) {
        Resources r = context.getResources();
        // All three colors read the same theme_color resource, so the buttons start out alike.
        positiveColor = r.getColor(R.color.theme_color);
        negativeColor = r.getColor(R.color.theme_color);
        neutralColor = r.getColor(R.color.theme_color);
    }

    public void setNegativeTextColor(int color) {
        // getButton returns null for a button that was never set or before the dialog is shown,
        // and in that case the color change is skipped.
        Button btn = getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(color);
        }
    }

    public void setNeutralTextColor(int color) {
        Button btn = getButton(DialogInterface.BUTTON_NEUTRAL);
        if (btn != null) {
            btn.setTextColor(color);
        }
    }

    public void setPositiveTextColor(int color) {
        Button btn = getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setTextColor(color);
        }
    }

    @Override
    public void show() {
        // Colors are applied after super.show because the buttons are created during show; called
        // earlier, getButton would find no buttons.
        super.show();
        setPositiveTextColor(positiveColor);
        setNegativeTextColor(negativeColor);
        setNeutralTextColor(neutralColor);
    }
}
