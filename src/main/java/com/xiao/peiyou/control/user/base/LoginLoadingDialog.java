/*
 * Shows a loading dialog with an animated tip view in its centre, using a fully transparent style.
 * Dialog runs onCreate on the first show, so the layout, centring and background are applied once
 * per instance. A touch outside the dialog does not close it.
 */
package com.xiao.peiyou.control.user.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;

/**
 * 功能描述：登录加载弹窗
 */
public class LoginLoadingDialog extends Dialog {

    public LoginLoadingDialog(Context context) {
        super(context, R.style.dialog_full_transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_loading);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // A ColorDrawable built with no colour is transparent, so only the layout's own content is
        // drawn.
        window.setBackgroundDrawable(new ColorDrawable());

        GifTipsView gifTipsView = findViewById(R.id.gifTipsView);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
    }
}
