/*
 * Builds a phone number field from an inflated layout holding an EditText and a clear icon, and
 * keeps the typed digits grouped three, four and four with spaces at index 3 and 8, so 13812345678
 * shows as "138 1234 5678". The text watcher calls formatPhoneNum after each edit while the field
 * is focused and non-empty. formatPhoneNum rewrites the whole Editable, which runs the watcher
 * again, so every rewrite must end in a layout that the next pass leaves alone. Focus changes and
 * the clear icon switch the frame background through updateBackground and show or hide the icon.
 * getPhoneNum returns the trimmed text after PhoneNumberFormatter.removeSpaces.
 */
package com.xiao.peiyou.common.widget.input;

import android.content.Context;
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

import app.util.InputFilters;
import app.util.PhoneNumberFormatter;

import com.xiao.peiyou.R;

/**
 * 手机号输入框
 */
public class PhoneEditLayout extends FrameLayout {
    /**
     * Set from inflate(layout, this), which attaches the layout and returns this view itself, so
     * background changes apply to the whole field.
     */
    public View rootView;
    public EditText editText;
    public ImageView deleteImageView;

    /**
     * Reads the displayed text, trims it, and passes it to PhoneNumberFormatter.removeSpaces; the
     * focus listener also uses it to decide whether the field is empty.
     */
    public String getPhoneNum() {
        return PhoneNumberFormatter.removeSpaces(editText.getText().toString().trim());
    }

    /**
     * The watcher formats only while the field has focus, so text set while unfocused stays as
     * given until the next focused edit.
     */
    public void setPhoneNum(String phoneNum) {
        editText.setText(phoneNum);
    }

    public PhoneEditLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PhoneEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PhoneEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the FrameLayout constructor, because findViewById only finds the views once
     * the layout is inflated into this.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_phone_edit, this);
        editText = findViewById(R.id.phoneEditText);
        deleteImageView = findViewById(R.id.deleteImageView);

        // The limit comes from the phone_input_length integer resource and counts the displayed
        // text, so the inserted spaces count toward it.
        InputFilters.addFilter(editText, new InputFilter.LengthFilter(getResources().getInteger(R.integer.phone_input_length)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, such as after the clear icon's setText(null), hides the icon and
                // skips formatting; an unfocused edit also hides it.
                if (editable.toString().length() > 0 && editText.isFocused()) {
                    deleteImageView.setVisibility(View.VISIBLE);
                    formatPhoneNum(editable);
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }
            }
        });
        // The background always follows focus, but the icon shows only when focus is gained with a
        // non-empty number.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updateBackground(2);
            } else {
                updateBackground(1);
            }
            String tel = getPhoneNum();
            if (hasFocus && !TextUtils.isEmpty(tel)) {
                deleteImageView.setVisibility(View.VISIBLE);
            } else {
                deleteImageView.setVisibility(View.GONE);
            }
        });
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText(null) fires afterTextChanged with empty text, which already hides the
                // icon; the later calls set the editing background whether or not the field has
                // focus.
                editText.setText(null);
                editText.setFocusable(true);
                updateBackground(2);
                deleteImageView.setVisibility(View.GONE);
            }

        });
    }


    /**
     * Only 1 (normal) and 2 (editing) change the background; any other value leaves it as it is.
     */
    public final void updateBackground(int focusType) {
        if (focusType == 1) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_normal);
        } else if (focusType == 2) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_editing);
        }
    }

    /**
     * Picks a branch from the text length and the positions of the spaces, repairs the text into
     * the 3-4-4 layout, writes it back with replace and restores the cursor. Each result must be
     * stable: "1384" becomes "138 4", which at length 5 with a space at index 3 is left alone by
     * the next pass.
     */
    public final void formatPhoneNum(Editable s) {
        int length = s.toString().length();
        String s1 = s.toString();
        if (length == 4) {
            //说明刚刚输入了三位,或输入了第四位
            if (s1.charAt(3) == ' ') {
                //第四位为空格，自动删掉空格
                StringBuffer stringBuffer = new StringBuffer(s1);
                stringBuffer.deleteCharAt(3);
                s1 = stringBuffer.toString();
                // Deleting the last digit of "138 4" leaves "138 " with the cursor at 4; dropping
                // the trailing space gives "138" and moves the cursor back to 3.
                int selectionStart = editText.getSelectionStart() - 1;
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(2) == ' ') {
                //第三位为空格,自动删掉空格
                StringBuffer stringBuffer = new StringBuffer(s1);
                stringBuffer.deleteCharAt(2);
                s1 = stringBuffer.toString();
                int selectionStart = editText.getSelectionStart();
                // Clamped so the cursor never points past the shortened text.
                selectionStart = selectionStart > s1.length() ? s1.length() : selectionStart;
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);

            } else {
                //说明这次输入的为第四位,在第三位后自动加入空格
                StringBuffer stringBuffer = new StringBuffer(s1);
                stringBuffer.insert(3, " ");
                s1 = stringBuffer.toString();
                int selectionStart = editText.getSelectionStart();
                // Typing the fourth digit at the end, "1384" with the cursor at 4, gives "138 4"
                // and the cursor moves to 5 so it stays after the new digit; a digit typed earlier
                // in the text keeps its cursor.
                selectionStart = selectionStart == 4 ? selectionStart + 1 : selectionStart;
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            }
        } else if (length >= 5 && length <= 8) {
            if (s1.charAt(3) != ' ') {
                if (s1.charAt(2) == ' ') {
                    //删除的为前一位，光标无需移动
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    // Deleting the 8 from "138 4567" leaves "13 4567"; swapping index 2 and 3
                    // gives "134 567" and the cursor stays at 2.
                    stringBuffer.setCharAt(2, stringBuffer.charAt(3));
                    stringBuffer.setCharAt(3, ' ');
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                } else if (s1.charAt(4) == ' ') {
                    //删除的为后一位,光标需要后移一位
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    // Typing 9 at index 3 of "138 45" gives "1389 45"; moving the digit past the
                    // space gives "138 945" and the cursor goes from 4 to 5.
                    stringBuffer.setCharAt(4, stringBuffer.charAt(3));
                    stringBuffer.setCharAt(3, ' ');
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    selectionStart = selectionStart == 4 ? selectionStart + 1 : selectionStart;
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                } else {
                    //一般输入时
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    // Covers a deleted first space, e.g. "13845" becomes "138 45".
                    stringBuffer.insert(3, " ");
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                }
            }
        } else if (length == 9) {
            if (s1.charAt(3) != ' ') {
                if (s1.charAt(2) == ' ') {
                    //删除的为前一位，光标无需移动
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    stringBuffer.setCharAt(2, stringBuffer.charAt(3));
                    stringBuffer.setCharAt(3, ' ');
                    stringBuffer.deleteCharAt(7);
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                } else if (s1.charAt(4) == ' ') {
                    //删除的为后一位,光标需要后移一位
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    stringBuffer.setCharAt(4, stringBuffer.charAt(3));
                    stringBuffer.setCharAt(3, ' ');
                    // Typing 9 at index 3 of "138 1234" gives "1389 1234"; after the swap, "138
                    // 91234" gets its second space, giving "138 9123 4".
                    stringBuffer.insert(8, " ");
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    selectionStart = selectionStart == 4 ? selectionStart + 1 : selectionStart;
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                } else {
                    //在第三位后加空格
                    StringBuffer stringBuffer = new StringBuffer(s1);
                    // "138123456" becomes "138 123456" here, and the next pass at length 10 adds
                    // the second space, giving "138 1234 56".
                    stringBuffer.insert(3, " ");
                    s1 = stringBuffer.toString();
                    int selectionStart = editText.getSelectionStart();
                    s.replace(0, s.length(), s1);
                    editText.setSelection(selectionStart);
                }
            } else {
                // First space in place: "138 123 4" loses the space at index 7 and becomes "138
                // 1234", while "138 12345" gets a space at index 8 and becomes "138 1234 5" with
                // the cursor moved from 9 to 10.
                if (s1.charAt(8) != ' ') {
                    if (s1.charAt(7) == ' ') {
                        //删除后一位,光标无需移动
                        StringBuffer stringBuffer = new StringBuffer(s1);
                        stringBuffer.deleteCharAt(7);
                        s1 = stringBuffer.toString();
                        int selectionStart = editText.getSelectionStart();
                        selectionStart = selectionStart > s1.length() ? s1.length() : selectionStart;
                        s.replace(0, s.length(), s1);
                        editText.setSelection(selectionStart);
                    } else {
                        //输入第十位,在第八位加空格
                        StringBuffer stringBuffer = new StringBuffer(s1);
                        stringBuffer.insert(8, " ");
                        s1 = stringBuffer.toString();
                        int selectionStart = editText.getSelectionStart();
                        selectionStart = selectionStart == 9 ? selectionStart + 1 : selectionStart;
                        s.replace(0, s.length(), s1);
                        editText.setSelection(selectionStart);
                    }
                } else {
                    //删除空格
                    if (s1.charAt(8) == ' ') {
                        StringBuffer stringBuffer = new StringBuffer(s1);
                        stringBuffer.deleteCharAt(8);
                        s1 = stringBuffer.toString();
                        int selectionStart = s1.length();
                        s.replace(0, s.length(), s1);
                        editText.setSelection(selectionStart);
                    }
                }
            }
        } else if (length == 11 && s1.indexOf(" ") == -1) {
            StringBuffer stringBuffer = new StringBuffer(s1);
            stringBuffer.insert(3, " " + "");
            stringBuffer.insert(8, " " + "");
            s1 = stringBuffer.toString();
            int selectionStart = s1.length();
            s.replace(0, s.length(), s1);
            editText.setSelection(selectionStart);
        } else if (length >= 10 && s1.indexOf(" ") != -1) {
            // Already grouped text returns here, which ends the chain of watcher calls that each
            // replace starts.
            if (s1.charAt(3) == ' ' && s1.charAt(8) == ' ') {
                return;
            }
            StringBuffer stringBuffer = new StringBuffer(s1);
            int selectionStart = editText.getSelectionStart();
            // Deleting the 8 from "138 1234 5678" gives "13 1234 5678"; shifting both groups left
            // one place gives "131 2345 678".
            if (s1.charAt(2) == ' ') {
                //删除前一位，光标无需移动
                stringBuffer.setCharAt(2, stringBuffer.charAt(3));
                stringBuffer.setCharAt(3, ' ');
                stringBuffer.setCharAt(7, stringBuffer.charAt(8));
                stringBuffer.setCharAt(8, ' ');
                s1 = stringBuffer.toString();
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(4) == ' ') {
                //删除后一位,光标后移
                stringBuffer.setCharAt(4, stringBuffer.charAt(3));
                stringBuffer.setCharAt(3, ' ');
                stringBuffer.setCharAt(9, stringBuffer.charAt(8));
                stringBuffer.setCharAt(8, ' ');
                s1 = stringBuffer.toString();
                selectionStart = selectionStart == 4 ? selectionStart + 1 : selectionStart;
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(3) != ' ') {
                stringBuffer.insert(3, " ");
                s1 = stringBuffer.toString();
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(7) == ' ') {
                stringBuffer.setCharAt(7, stringBuffer.charAt(8));
                stringBuffer.setCharAt(8, ' ');
                s1 = stringBuffer.toString();
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(9) == ' ') {
                stringBuffer.setCharAt(9, stringBuffer.charAt(8));
                stringBuffer.setCharAt(8, ' ');
                s1 = stringBuffer.toString();
                selectionStart = selectionStart == 9 ? selectionStart + 1 : selectionStart;
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            } else if (s1.charAt(8) != ' ') {
                stringBuffer.insert(8, " ");
                s1 = stringBuffer.toString();
                s.replace(0, s.length(), s1);
                editText.setSelection(selectionStart);
            }
        }
    }

    /**
     * Clearing focus runs the focus listener, which sets the normal background and hides the clear
     * icon.
     */
    public void dropFocus() {
        editText.clearFocus();
    }
}
