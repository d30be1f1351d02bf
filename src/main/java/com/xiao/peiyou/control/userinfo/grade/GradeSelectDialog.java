/*
 * A full-width dialog anchored to the bottom of the screen, offering twelve grade buttons, where
 * button i shows and stands for entry i of GradeList. onCreate sets the window up and calls
 * initViews, which labels the buttons, stores the index of the grade whose id equals gradeId, and
 * marks that button as selected. A tap records that button's index and dismisses, and the caller
 * then reads getSelectedGrade.
 */
package com.xiao.peiyou.control.userinfo.grade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.data.grade.GradeList;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Grade;

public class GradeSelectDialog extends Dialog {

	public String gradeId;
	public int selectedIndex;
	/**
	 * Index i here matches index i in GradeList, so the list needs at least twelve grades.
	 */
	public TextView[] gradeViews = new TextView[12];

	public GradeSelectDialog(Context context, String gradeId) {
		super(context, R.style.dialog_grade_select);
		this.gradeId = gradeId;
		this.selectedIndex = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_grade_select_dialog);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = -1;
		// -2 is WRAP_CONTENT, so the height follows the content while -1 fills the width.
		params.height = -2;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		// A ColorDrawable created with no color is transparent and replaces the window's default
		// background.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setWindowAnimations(R.style.dialog_anim_grade_select);
		initViews();
	}

	public final void initViews() {
		findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing keeps selectedIndex, so getSelectedGrade still returns the preselected
				// grade, or null if none matched.
				dismiss();
			}
		});

		gradeViews[0] = findViewById(R.id.grade1);
		gradeViews[1] = findViewById(R.id.grade2);
		gradeViews[2] = findViewById(R.id.grade3);
		gradeViews[3] = findViewById(R.id.grade4);
		gradeViews[4] = findViewById(R.id.grade5);
		gradeViews[5] = findViewById(R.id.grade6);
		gradeViews[6] = findViewById(R.id.grade7);
		gradeViews[7] = findViewById(R.id.grade8);
		gradeViews[8] = findViewById(R.id.grade9);
		gradeViews[9] = findViewById(R.id.grade10);
		gradeViews[10] = findViewById(R.id.grade11);
		gradeViews[11] = findViewById(R.id.grade12);
		
		View.OnClickListener selectGradeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag was boxed from the loop index, so unboxing it gives the grade's position
				// directly.
				selectedIndex = (int) v.getTag();
				dismiss();
			}
		};
		
		// Each view's tag holds its position in the grade list, and its text that grade's name
		for (int i = 0; i < gradeViews.length; i++) {
			gradeViews[i].setTag(i);
			gradeViews[i].setText(GradeList.getInstance().getGrades().get(i).getName());
			gradeViews[i].setOnClickListener(selectGradeListener);
		}
		
		// Reset to -1 so an unknown or null gradeId leaves nothing preselected; for a gradeId
		// matching the fourth grade, indexOf gives 3 and the grade4 view is marked selected.
		selectedIndex = -1;
		if (gradeId != null) {
			for (Grade grade : GradeList.getInstance().getGrades()) {
				if (grade.getId().equals(gradeId)) {
					selectedIndex = GradeList.getInstance().getGrades().indexOf(grade);
					break;
				}
			}
		}
		if (selectedIndex >= 0) {
			gradeViews[selectedIndex].setSelected(true);
		}
	}

	public Grade getSelectedGrade() {
		if (selectedIndex < 0) {
			return null;
		}
		return GradeList.getInstance().getGrades().get(selectedIndex);
	}

}
