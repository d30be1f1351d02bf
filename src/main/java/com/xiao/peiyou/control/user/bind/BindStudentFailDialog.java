/*
 * Shows a result dialog after students are bound, with one line naming the students that were
 * added and another naming those that failed because they duplicate a student of the logged-in
 * account, the names in bold. The constructor only stores the two lists. onCreate sets the content
 * view and the window size, then initViews looks up the text views and calls updateMessages, which
 * writes into those views, so the lookups must come first. The confirm button does nothing but
 * dismiss, and touches outside the dialog do not close it.
 */
package com.xiao.peiyou.control.user.bind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.growingio.android.sdk.utils.CollectionsUtil;
import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.RelationStudentResultData;

import java.util.ArrayList;

public class BindStudentFailDialog extends Dialog {

    public ArrayList<RelationStudentResultData.RelationStudentResult> successStudents;
    public ArrayList<RelationStudentResultData.RelationStudentResult> failedStudents;
    public TextView successText;
    public TextView errorText;
    public TextView confirmText;

    public BindStudentFailDialog(Context context, ArrayList<RelationStudentResultData.RelationStudentResult> successStudents, ArrayList<RelationStudentResultData.RelationStudentResult> failedStudents) {
        super(context, R.style.dialog_bind_student_fail);
        this.successStudents = successStudents;
        // A missing list is taken as empty, so the texts can still be built.
        this.failedStudents = failedStudents != null ? failedStudents : new ArrayList<>();
    }

    public final void initViews() {
        successText = findViewById(R.id.success_text_tv);
        errorText = findViewById(R.id.error_text_tv);
        confirmText = findViewById(R.id.btnTextView);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateMessages();
    }

    public final void updateMessages() {
        if (!CollectionsUtil.isEmpty(successStudents)) {
            StringBuilder successBuilder = new StringBuilder();
            // Each name is followed by 、 except the last, which gets a space; for names A and B
            // the text starts "A、B ", so boldEnd is 4 and the bold span covers both names and the
            // space before the sentence.
            for (int i = 0; i < successStudents.size(); i++) {
                successBuilder.append(successStudents.get(i).getName());
                successBuilder.append(i == successStudents.size() - 1 ? " " : "、");
            }
            // Student names are shown in bold
            final int boldEnd = successBuilder.toString().length();
            successBuilder.append("添加成功。");
            SpannableString success = new SpannableString(successBuilder.toString());
            success.setSpan(new StyleSpan(Typeface.BOLD), 0, boldEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            successText.setText(success);
            successText.setVisibility(View.VISIBLE);
        } else {
            // With no successful students the success line is hidden entirely.
            successText.setVisibility(View.GONE);
        }
        // The failure line is built whether or not the list has entries; for an empty list boldEnd
        // is 0 and only the fixed sentence is shown.
        StringBuilder errorBuilder = new StringBuilder();
        for (int i = 0; i < failedStudents.size(); i++) {
            errorBuilder.append(failedStudents.get(i).getName());
            errorBuilder.append(i == failedStudents.size() - 1 ? " " : "、");
        }
        final int boldEnd = errorBuilder.toString().length();
        errorBuilder.append("与当前登录账号的学员学籍重复，绑定失败。");
        SpannableString error = new SpannableString(errorBuilder.toString());
        error.setSpan(new StyleSpan(Typeface.BOLD), 0, boldEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        errorText.setText(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_student_fail_dialog);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 is MATCH_PARENT, so the dialog spans the full screen width.
        params.width = -1;
        // Height is a fixed share of the screen, multiplied before dividing so integer math keeps
        // precision: a 1280-pixel screen gives 1280 * 371 / 640 = 742.
        params.height = DisplayUtils.getScreenHeight(getContext()) * 371 / 640;
        window.setGravity(17);
        window.setAttributes(params);
        // dismiss is called when nothing failed, but initViews still runs afterwards, so the views
        // are filled either way.
        if (CollectionsUtil.isEmpty(failedStudents)) {
            dismiss();
        }
        initViews();
    }
}
