/*
 * Shows a full-screen dialog with a transparent background and a tips text in which one keyword is
 * coloured with the theme colour. The content is scaled to the screen width relative to a 360 dp
 * design width. The dialog closes on its button or on a touch outside. In the login flow, its
 * dismissal is what triggers routing to the next screen.
 */
package com.xiao.peiyou.control.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.xiao.peiyou.R;

public class LoginTipsDialog extends Dialog {

    public LoginTipsDialog(Context context) {
        super(context, R.style.dialog_login_tips);
    }

    private void setUpViews() {
        findViewById(R.id.btnTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The scale factor is the screen width divided by 360 dp in pixels. For example, if 360 dp
        // is 1080 px on a 1440 px wide screen, the layout is scaled by about 1.33 on both axes.
        float widthRatio = DisplayUtils.getScreenWidth(getContext()) * 1.0f / DisplayUtils.dpToPx(getContext(), 360.0F);
        View scaleLayout = findViewById(R.id.scaleLayout);
        scaleLayout.setScaleX(widthRatio);
        scaleLayout.setScaleY(widthRatio);

        TextView tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        String tipsText = getContext().getString(R.string.login_tips_text);
        String keyword = getContext().getString(R.string.login_tips_text_keyword);
        // The keyword must occur inside the tips text; a missing keyword gives -1, and setSpan
        // rejects that range.
        int indexKeyword = tipsText.indexOf(keyword);
        SpannableString spannableString = new SpannableString(tipsText);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_color)),
                indexKeyword, indexKeyword + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsTextView.setText(spannableString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_tips_dialog);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A ColorDrawable created with no colour is fully transparent, so only the layout's own
        // content shows over the full-screen window.
        window.setBackgroundDrawable(new ColorDrawable());

        // Runs after setContentView, because setUpViews looks up views in that content.
        setUpViews();
    }
}
