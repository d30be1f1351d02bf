/*
 * A full-screen, immersive guide dialog with its own layout and style that closes only when its
 * acknowledge text is tapped.
 */
package com.xiao.peiyou.control.timu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.core.app.util.WindowUtils;

import com.xiao.peiyou.R;

public class TimuGuideDialog extends Dialog {

    public TimuGuideDialog(Context context) {
        super(context, R.style.dialog_timu_guide);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_timu_guide);

        // Neither touching outside the dialog nor Back closes it, so the guide must be
        // acknowledged with the button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The window is stretched to fill the screen and given a no-argument ColorDrawable, which
        // is transparent, so only the layout's own background shows. setAttributes must follow the
        // edits to params for them to take effect.
        Window window = getWindow();
        WindowUtils.setImmersive(window, true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable());
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_anim_timu_guide);

        TextView iKnowTextView = (TextView) findViewById(R.id.i_know_textview);
        iKnowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is the only way out, since cancelling is turned off above.
                dismiss();
            }
        });
    }
}
