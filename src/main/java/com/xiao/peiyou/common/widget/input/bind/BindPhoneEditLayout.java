/*
 * A phone-number field with a clear icon and a send-captcha button that shows a countdown. Typed
 * text is regrouped in place as 3-4-4 digits with spaces at indices 3 and 8, e.g. "123 4567 8901",
 * and getPhoneNum reads the number back without them. A send click asks the SendCaptchaListener
 * whether sending is allowed, locks the button and calls onSendCaptcha; the caller then reports
 * back through onSendCaptchaResult or setCountingDown. At most one CountDownTimer is held at a
 * time, because startCountDown cancels the previous one before creating another. Focus changes
 * switch the background between the normal and editing drawables.
 */
package com.xiao.peiyou.common.widget.input.bind;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import core.lib.app.listener.click.ViewClickListener;
import app.util.PhoneNumberFormatter;
import app.util.InputFilters;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.input.CaptchaEditLayout;

public class BindPhoneEditLayout extends FrameLayout {
    public EditText phoneInput;
    public ImageView clearButton;
    public TextView sendButton;

    public View rootView;
    /**
     * Running timer, or null when idle; both cancelCountDown and the timer's own onFinish reset it
     * to null, so a later cancel does nothing.
     */
    public CountDownTimer countDownTimer;
    /**
     * While this is null, clicks on the send button are ignored; setSendCaptchaListener assigns
     * it.
     */
    public CaptchaEditLayout.SendCaptchaListener sendCaptchaListener = null;

    public BindPhoneEditLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BindPhoneEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BindPhoneEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Called from every constructor; it inflates the layout into this view, then wires the input
     * filters and the text, focus, clear and send listeners. The attrs and defStyleAttr arguments
     * are not read.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bind_phone_edit, this);
        phoneInput = findViewById(R.id.phoneEditText);
        clearButton = findViewById(R.id.deleteImageView);
        sendButton = findViewById(R.id.sendTextView);

        InputFilters.addDigitsOnlyFilter(
                phoneInput, new InputFilter.LengthFilter(getResources().getInteger(R.integer.phone_input_length)));

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Formatting runs only while the field has focus. formatPhoneText replaces the
                // Editable, which calls this watcher again; on a well-formed result the second
                // pass finds the spaces already at 3 and 8 and changes nothing, which ends the
                // re-entry.
                if (editable.toString().length() > 0 && phoneInput.isFocused()) {
                    clearButton.setVisibility(View.VISIBLE);
                    formatPhoneText(editable);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }
        });

        // State 2 selects the editing background while focused, state 1 the normal one otherwise.
        phoneInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                setBorderState(2);
            } else {
                setBorderState(1);
            }
            // The clear icon shows only when the field is focused and holds text; losing focus
            // always hides it.
            String phoneNum = getPhoneNum();
            if (hasFocus && !TextUtils.isEmpty(phoneNum)) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text re-runs afterTextChanged with empty text, which also hides the
                // icon; the explicit GONE below hides it whatever the focus state.
                phoneInput.setText(null);
                phoneInput.setFocusable(true);
                setBorderState(2);
                clearButton.setVisibility(View.GONE);
            }
        });

        sendButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onSendClicked();
            }
        });
    }

    /**
     * Trims the text and passes it through PhoneNumberFormatter.removeSpaces; the focus listener
     * uses this value to decide whether the field is empty.
     */
    public String getPhoneNum() {
        return PhoneNumberFormatter.removeSpaces(phoneInput.getText().toString().trim());
    }

    public void setSendCaptchaListener(CaptchaEditLayout.SendCaptchaListener sendCaptchaListener) {
        this.sendCaptchaListener = sendCaptchaListener;
    }

    /**
     * Delegates to startCountDown with the remaining time in milliseconds.
     */
    public void setTimerCountDown(long millis) {
        startCountDown(millis);
    }

    public final void startCountDown(long millis) {
        // Cancelling first keeps an older timer from ticking on and overwriting the button text of
        // the new countdown.
        cancelCountDown();
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division rounds down: with 4500 ms left the button shows "4s"; a tick
                // with under 1000 ms left gives 0, which restores the button before onFinish runs.
                updateCountdownText(l / 1000);
            }

            @Override
            public void onFinish() {
                updateCountdownText(0);
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * A positive value shows "<n>s" and disables the button; zero or a negative value resets the
     * label to "获 取" and re-enables it.
     */
    public final void updateCountdownText(long seconds) {
        if (seconds > 0) {
            sendButton.setText(seconds + "s");
            sendButton.setEnabled(false);
        } else {
            sendButton.setText("获 取");
            sendButton.setEnabled(true);
        }
    }

    /**
     * A sent captcha starts the 60 s countdown; a failed send makes the button usable again.
     */
    public void onSendCaptchaResult(boolean sent) {
        // Both branches replace the in-progress label and disabled state that onSendClicked set
        // before calling the listener.
        if (sent) {
            startCountDown(60 * 1000);
        } else {
            updateCountdownText(0);
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        // The button text is not touched here, so callers restore it themselves, as
        // setCountingDown does.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns without change when no listener is set or isSendAllowed returns false. Otherwise the
     * label and enabled state change before onSendCaptcha is called, so the button stays locked
     * until the caller reports through onSendCaptchaResult or setCountingDown, or a countdown
     * ends.
     */
    public void onSendClicked() {
        if (sendCaptchaListener == null) {
            return;
        }
        boolean canClick = sendCaptchaListener.isSendAllowed();
        if (!canClick)
            return;
        sendButton.setText("发送中");
        sendButton.setEnabled(false);
        sendCaptchaListener.onSendCaptcha();
    }

    /**
     * Only 1 (normal) and 2 (editing) change the background; any other value leaves it as it is.
     */
    public final void setBorderState(int borderState) {
        if (borderState == 1) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_normal);
        } else if (borderState == 2) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_editing);
        }
    }

    /**
     * Regroups the text after one edit so spaces sit at index 3 and, for longer input, index 8,
     * picking a case by the length and by where the spaces are. Each case rebuilds the string in a
     * StringBuffer, replaces the whole Editable and restores the cursor, moving it one step right
     * when a space lands just before it. Lengths 1 to 3 are left unchanged.
     */
    public final void formatPhoneText(Editable editable) {
        int length = editable.toString().length();
        String formatStr = editable.toString();
        int cursorIndex;
        int insertIndex;
        int deleteIndex;

        // 长度为 9
        if (length == 9) {
            // The first space is not at index 3: a digit was removed before it (space now at 2),
            // one was added before it (space now at 4), or no space exists yet.
            if (formatStr.charAt(3) != ' ') { // 左边移位
                if (formatStr.charAt(2) == ' ') { // 移位减 1
                    StringBuffer buffer = new StringBuffer(formatStr);
                    char ch = buffer.charAt(3);
                    buffer.setCharAt(2, ch);
                    buffer.setCharAt(3, ' ');
                    // Example: "23 4567 8" becomes "234 567 8" after the swap, and removing the
                    // space at 7 gives "234 5678", which needs only the first space.
                    buffer.deleteCharAt(7);
                    formatStr = buffer.toString();

                    int selection = phoneInput.getSelectionStart();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(selection);
                } else if (formatStr.charAt(4) == ' ') { // 右边移位
                    StringBuffer buffer = new StringBuffer(formatStr);
                    char ch = buffer.charAt(3);
                    buffer.setCharAt(4, ch);
                    buffer.setCharAt(3, ' ');
                    buffer.insert(8, ' ');
                    formatStr = buffer.toString();

                    int selection = phoneInput.getSelectionStart();
                    if (selection == 4) {
                        selection += 1;
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(selection);
                } else { // 默认（插在 2 后面）
                    StringBuffer buffer = new StringBuffer(formatStr);
                    buffer.insert(3, ' ');
                    formatStr = buffer.toString();

                    int selection = phoneInput.getSelectionStart();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(selection);
                }
            } else if (formatStr.charAt(8) != ' ') { // 右边移位
                if (formatStr.charAt(7) == ' ') { // 移位减 1
                    StringBuffer buffer = new StringBuffer(formatStr);
                    // Example: deleting 4 from "123 4567 8" leaves "123 567 8"; dropping the space
                    // at 7 gives "123 5678", and the cursor is clamped to the new length.
                    buffer.deleteCharAt(7);
                    formatStr = buffer.toString();

                    int selection = phoneInput.getSelectionStart();
                    if (selection > formatStr.length()) {
                        selection = formatStr.length();// 光标不超出末尾
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(selection);
                } else { // 默认（插在 8 的后面）
                    StringBuffer buffer = new StringBuffer(formatStr);
                    buffer.insert(8, ' ');
                    formatStr = buffer.toString();

                    int selection = phoneInput.getSelectionStart();
                    // Example: "123 45678" becomes "123 4567 8"; a cursor at the end, 9, moves to
                    // the new end, 10.
                    if (selection == 9) {
                        selection += 1;
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(selection);
                }
            } else if (formatStr.charAt(8) == ' ') { // 删除第 8 位多余的空格，光标移到末尾
                StringBuffer buffer = new StringBuffer(formatStr);
                buffer.deleteCharAt(8);
                formatStr = buffer.toString();

                int selection = formatStr.length();
                editable.replace(0, editable.length(), formatStr);
                phoneInput.setSelection(selection);
            }
            return;
        }

        // Example: "12345678901" becomes "123 45678901" and then "123 4567 8901", with the cursor
        // at the end, 13; the second insert index 8 already counts the first space.
        if (length == 11 && formatStr.indexOf(" ") == -1) { // "12345678901" 11 位数
            StringBuffer buffer = new StringBuffer(formatStr);
            buffer.insert(3, "" + ' ');
            buffer.insert(8, "" + ' ');
            formatStr = buffer.toString();

            int selection = formatStr.length();
            editable.replace(0, editable.length(), formatStr);
            phoneInput.setSelection(selection);
            return;
        }

        if (length >= 10 && formatStr.indexOf(" ") != -1) { // "123 4567 8901" 10 位以上 包含空格
            // With both spaces in place the text is left alone, which also ends the watcher's
            // re-entry. The cases are tried in order: first a misplaced first space (at 2, at 4,
            // or missing), then a misplaced second one (at 7, at 9, or missing).
            if (formatStr.charAt(3) != ' ' || formatStr.charAt(8) != ' ') {
                StringBuffer buffer = new StringBuffer(formatStr);
                cursorIndex = phoneInput.getSelectionStart();
                // Example: deleting the leading digit of "123 4567 8901" gives "23 4567 8901",
                // which becomes "234 5678 901"; the cursor index is kept.
                if (formatStr.charAt(2) == ' ') { // 整体左移
                    buffer.setCharAt(2, buffer.charAt(3));
                    buffer.setCharAt(3, ' ');
                    buffer.setCharAt(7, buffer.charAt(8));
                    buffer.setCharAt(8, ' ');
                    formatStr = buffer.toString();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(4) == ' ') { // 整体右移
                    buffer.setCharAt(4, buffer.charAt(3));
                    buffer.setCharAt(3, ' ');
                    buffer.setCharAt(9, buffer.charAt(8));
                    buffer.setCharAt(8, ' ');
                    formatStr = buffer.toString();
                    if (cursorIndex == 4) {
                        cursorIndex += 1;
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(3) != ' ') { // 默认，第 3 个位置没有分割符
                    insertIndex = 3; // 插到 3 的后面
                    buffer.insert(insertIndex, ' ');
                    formatStr = buffer.toString();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(7) == ' ') {
                    deleteIndex = 7;// 向左移一位
                    buffer.setCharAt(deleteIndex, buffer.charAt(8));
                    buffer.setCharAt(8, ' ');
                    formatStr = buffer.toString();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(9) == ' ') {
                    deleteIndex = 9;// 向右移一位
                    buffer.setCharAt(deleteIndex, buffer.charAt(8));
                    buffer.setCharAt(8, ' ');
                    formatStr = buffer.toString();
                    if (cursorIndex == 9) {
                        cursorIndex += 1;
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(8) != ' ') { // 默认，第 8 个位置没有分割符
                    insertIndex = 8; // 插到 8 的后面
                    buffer.insert(insertIndex, ' ');
                    formatStr = buffer.toString();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                }
            }
            return;
        }

        // Five to eight characters need only the first space; if index 3 already holds it the text
        // is kept.
        if (length >= 5 && length <= 8) { // 5 - 8 位数
            if (formatStr.charAt(3) != ' ') { // 第 3 个位置没有分割符
                // Example: "23 456" becomes "234 56" with the cursor index unchanged.
                if (formatStr.charAt(2) == ' ') { // 3 移到第 2 的位置上
                    StringBuffer buffer = new StringBuffer(formatStr);
                    char ch = buffer.charAt(3);
                    buffer.setCharAt(2, ch);
                    buffer.setCharAt(3, ' ');
                    formatStr = buffer.toString();

                    cursorIndex = phoneInput.getSelectionStart();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else if (formatStr.charAt(4) == ' ') { // 3 移到第 4 的位置上
                    StringBuffer buffer = new StringBuffer(formatStr);
                    char ch = buffer.charAt(3);
                    buffer.setCharAt(4, ch);
                    buffer.setCharAt(3, ' ');
                    formatStr = buffer.toString();

                    cursorIndex = phoneInput.getSelectionStart();
                    if (cursorIndex == 4) {
                        cursorIndex += 1;
                    }
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                } else {// 3 后面没有分割符
                    StringBuffer buffer = new StringBuffer(formatStr);
                    buffer.insert(3, ' ');
                    formatStr = buffer.toString();

                    cursorIndex = phoneInput.getSelectionStart();
                    editable.replace(0, editable.length(), formatStr);
                    phoneInput.setSelection(cursorIndex);
                }
            }
            return;
        }

        if (length == 4) {
            if (formatStr.charAt(3) == ' ') { // "123 " 删除 3，光标前移一位
                StringBuffer buffer = new StringBuffer(formatStr);
                buffer.deleteCharAt(3);
                formatStr = buffer.toString();

                // Example: deleting the last digit of "123 4" leaves "123 ", which becomes "123";
                // the cursor moves back from 4 to 3.
                cursorIndex = phoneInput.getSelectionStart() - 1;
                editable.replace(0, editable.length(), formatStr);
                phoneInput.setSelection(cursorIndex);
            } else if (formatStr.charAt(2) == ' ') {// 删除 2
                StringBuffer buffer = new StringBuffer(formatStr);
                buffer.deleteCharAt(2);
                formatStr = buffer.toString();

                cursorIndex = phoneInput.getSelectionStart();
                if (cursorIndex > formatStr.length()) {
                    cursorIndex = formatStr.length();// 光标不超出末尾
                }
                editable.replace(0, editable.length(), formatStr);
                phoneInput.setSelection(cursorIndex);
            } else { // 默认 插到 3 的后面
                // Example: typing a fourth digit gives "1234", which becomes "123 4"; a cursor at
                // 4 steps to 5.
                StringBuffer buffer = new StringBuffer(formatStr);
                buffer.insert(3, ' ');
                formatStr = buffer.toString();

                cursorIndex = phoneInput.getSelectionStart();
                if (cursorIndex == 4) {
                    cursorIndex += 1;
                }
                editable.replace(0, editable.length(), formatStr);
                phoneInput.setSelection(cursorIndex);
            }
        }
    }

    /**
     * If the field had focus, this triggers the focus listener, which sets the normal border and
     * hides the clear icon.
     */
    public void clearInputFocus() {
        phoneInput.clearFocus();
    }

    /**
     * Passing true starts a 60-second countdown. Passing false cancels a running timer and restores
     * the button immediately.
     */
    public void setCountingDown(boolean counting) {
        // Unlike onSendCaptchaResult(false), the false branch also stops any running timer before
        // it restores the label.
        if (counting) {
            startCountDown(60 * 1000);
        } else {
            cancelCountDown();
            sendButton.setText("获 取");
            sendButton.setEnabled(true);
        }
    }
}
