/*
 * Wraps a captcha text field and a send button into one view that runs the send-then-wait cycle. A
 * tap on the button asks SendCaptchaListener whether sending is allowed and, if so, disables the
 * button and calls onSendCaptcha. The caller then reports back through setCountingDown, which
 * either starts a per-second countdown on the button or restores it. The running CountDownTimer is
 * the only shared state, and release stops it.
 */
package com.xiao.peiyou.common.widget.input;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.InputFilters;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;

/**
 * The captcha field with its send button, which counts down 60 s after a send before it can be
 * used again.
 */
public class CaptchaEditLayout extends FrameLayout {

    /**
     * Implemented by the screen that makes the request; isSendAllowed is checked first on every
     * tap, and false leaves the button unchanged.
     */
    public interface SendCaptchaListener {
        boolean isSendAllowed();

        void onSendCaptcha();
    }

    public View rootView;
    public EditText captchaInput;
    public TextView sendButton;
    public CountDownTimer countDownTimer;
    public SendCaptchaListener sendCaptchaListener;

    public CaptchaEditLayout(Context context) {
        this(context, null);
    }

    public CaptchaEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout and returns this view itself, so the
        // focus background below is set on the whole widget.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_captcha_edit, this);
        captchaInput = findViewById(R.id.captchaEditText);
        sendButton = findViewById(R.id.sendTextView);
        // Caps input at the length given by the captcha_length integer resource.
        InputFilters.addFilter(captchaInput, new InputFilter.LengthFilter(getResources().getInteger(R.integer.captcha_length)));
        captchaInput.setOnFocusChangeListener((view, hasFocus) -> rootView.setBackgroundResource(hasFocus
                ? R.drawable.common_edittext_bg_editing : R.drawable.common_edittext_bg_normal));
        sendButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startCountDown();
            }
        });
    }

    /**
     * Puts the cursor in the field.
     */
    public void init() {
        captchaInput.requestFocus();
    }

    public void release() {
        cancelCountDown();
    }

    public void setSendCaptchaListener(SendCaptchaListener listener) {
        this.sendCaptchaListener = listener;
    }

    /**
     * Asks the listener to send a captcha; the button waits in its "sending" state until the
     * result sets the countdown.
     */
    public void startCountDown() {
        if (sendCaptchaListener == null || !sendCaptchaListener.isSendAllowed()) {
            return;
        }
        sendButton.setText(R.string.login_captcha_sending);
        sendButton.setEnabled(false);
        sendCaptchaListener.onSendCaptcha();
    }

    /**
     * True starts the full 60 s countdown; false makes the button usable again.
     */
    public void setCountingDown(boolean countingDown) {
        if (countingDown) {
            setTimerCountDown(60 * 1000);
        } else {
            cancelCountDown();
            showSeconds(0);
        }
    }

    public void setTimerCountDown(long millis) {
        cancelCountDown();
        // Ticks every 1000 ms until millis run out, then onFinish restores the button.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                // Integer division truncates, so 59999 ms left shows "59s".
                showSeconds(left / 1000);
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                // Cleared so a later cancelCountDown has nothing to cancel.
                countDownTimer = null;
            }
        };
        // Sets the button before the timer starts, e.g. "60s" for 60000 ms.
        showSeconds(millis / 1000);
        countDownTimer.start();
    }

    public String getCaptcha() {
        // Whitespace at either end is dropped.
        return captchaInput.getText().toString().trim();
    }

    public void hideHint() {
        captchaInput.clearFocus();
    }

    private void showSeconds(long seconds) {
        // Zero or less means the countdown is over, so the button shows the send text and is
        // usable again.
        if (seconds > 0) {
            sendButton.setText(seconds + "s");
            sendButton.setEnabled(false);
        } else {
            sendButton.setText(R.string.login_captcha_send);
            sendButton.setEnabled(true);
        }
    }

    private void cancelCountDown() {
        // The null check makes repeated calls harmless, as from release after a finished timer or
        // from setTimerCountDown before a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
