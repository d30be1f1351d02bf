/*
 * Builds a captcha field from an inflated layout holding an EditText and a clear icon, with the
 * same focus backgrounds and clear-icon handling as the phone field but no reformatting of the
 * text. Input is capped by the captcha_length integer resource, and getCaptcha returns the trimmed
 * text.
 */
package com.xiao.peiyou.common.widget.input.bind;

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

import com.xiao.peiyou.R;

/**
 * 验证码输入框
 */
public class BindCaptchaEditLayout extends FrameLayout {
    /**
     * Set from inflate(layout, this), so it is this view and takes the background changes.
     */
    public View rootView;
    public EditText captchaEditText;
    public ImageView deleteImageView;

    public String getCaptcha() {
        return captchaEditText.getText().toString().trim();
    }

    public BindCaptchaEditLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BindCaptchaEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BindCaptchaEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bind_captcha_edit, this);
        captchaEditText = findViewById(R.id.captchaEditText);
        deleteImageView = findViewById(R.id.deleteImageView);

        // The cap is read from the captcha_length integer resource.
        InputFilters.addFilter(captchaEditText, new InputFilter.LengthFilter(getResources().getInteger(R.integer.captcha_length)));
        captchaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon shows only for non-empty text while focused; no formatting is applied.
                if (editable.toString().length() > 0 && captchaEditText.isFocused()) {
                    deleteImageView.setVisibility(View.VISIBLE);
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }
            }
        });
        captchaEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                updateBackground(2);
            } else {
                updateBackground(1);
            }
            // The trimmed captcha decides the icon on a focus change, so text of spaces alone
            // counts as empty.
            String tel = getCaptcha();
            if (hasFocus && !TextUtils.isEmpty(tel)) {
                deleteImageView.setVisibility(View.VISIBLE);
            } else {
                deleteImageView.setVisibility(View.GONE);
            }
        });
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText(null) runs afterTextChanged with empty text, which already hides the
                // icon; the editing background is then set whatever the focus.
                captchaEditText.setText(null);
                captchaEditText.setFocusable(true);
                updateBackground(2);
                deleteImageView.setVisibility(View.GONE);
            }

        });
    }


    /**
     * Only 1 (normal) and 2 (editing) change the background; other values do nothing.
     */
    public final void updateBackground(int focusType) {
        if (focusType == 1) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_normal);
        } else if (focusType == 2) {
            rootView.setBackgroundResource(R.drawable.common_edittext_bg_editing);
        }
    }


    /**
     * Clearing focus runs the focus listener, which sets the normal background and hides the icon.
     */
    public void dropFocus() {
        captchaEditText.clearFocus();
    }
}
