/*
 * Full-width, bottom-anchored dialog that lists grade groups so the user can pick one grade. The
 * constructor keeps only groups that have grades. onCreate sets the layout and window attributes,
 * then initViews wires the close button and a RecyclerView backed by GradeChooseAdapter, which
 * receives the current grade's id. Picking a grade stores it and dismisses the dialog, so callers
 * read getSelectedGrade after dismissal. The close button dismisses without changing the
 * selection.
 */
package com.xiao.peiyou.control.user.grade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.core.app.feature.user.grade.GradeChooseAdapter;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Grade;

import java.util.ArrayList;
import java.util.List;

public class CommonGradeChooseDialog extends Dialog {

    public List<GradeGroupBean> groups;
    /**
     * 选中的年级
     */
    public Grade selectedGrade;

    public CommonGradeChooseDialog(Context context, List<GradeGroupBean> dataList, Grade selectedGrade) {
        super(context, R.style.dialog_common_grade_select);
        this.groups = new ArrayList<>();
        // dataList must not be null; a group whose grades are null counts as empty, because
        // getGrades returns an empty list.
        for (GradeGroupBean group : dataList) {
            if (!group.getGrades().isEmpty()) {
                this.groups.add(group);
            }
        }
        this.selectedGrade = selectedGrade;
    }

    /**
     * Must run after setContentView, since every view here is looked up by id.
     */
    public final void initViews(){
        findViewById(R.id.right_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CommonGradeChooseDialog.this.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // With no current selection the adapter receives a null id.
        recyclerView.setAdapter(new GradeChooseAdapter(this.groups, this.selectedGrade == null ? null : this.selectedGrade.getId(), new GradeChooseAdapter.OnGradeSelectedListener() {
            @Override
            public void onGradeSelected(Grade grade) {
                CommonGradeChooseDialog.this.selectedGrade = grade;
                CommonGradeChooseDialog.this.dismiss();
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_grade_choose);

        // Touches outside the dialog do not close it; only the close button or a pick does.
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The attributes are changed and written back after setContentView so the window spans the
        // screen width and sits at the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        initViews();
    }

    public Grade getSelectedGrade() {
        return selectedGrade;
    }
}
