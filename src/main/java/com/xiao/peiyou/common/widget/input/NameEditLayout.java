/*
 * A trimmed name field that swaps its own background while focused, as the captcha field does;
 * callers read the value with getName and drop focus with dropFocus to bring back the normal
 * background.
 */
package com.xiao.peiyou.common.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.xiao.peiyou.R;

/**
 * 姓名输入框
 */
public class NameEditLayout extends FrameLayout {
    public View rootView;
    public EditText editText;

    public NameEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_name_edit, this);
        editText = findViewById(R.id.nameEditText);
        editText.setOnFocusChangeListener((view, hasFocus) -> rootView.setBackgroundResource(hasFocus
                ? R.drawable.common_edittext_bg_editing : R.drawable.common_edittext_bg_normal));
    }

    public String getName() {
        // Whitespace at either end is removed.
        return editText.getText().toString().trim();
    }

    public void dropFocus() {
        editText.clearFocus();
    }
}
