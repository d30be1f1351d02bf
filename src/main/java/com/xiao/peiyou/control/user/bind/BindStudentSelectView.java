/*
 * A panel that lists students through a StudentSelectAdapter and hands the ids of the checked
 * ones, with a caller-supplied key, to a listener. show installs a fresh adapter and listener and
 * makes the panel visible. reset, which the close icon also runs, drops both and hides the panel.
 * isShowing is based on visibility alone. confirmSelection reads the adapter, so it relies on show
 * having run first.
 */
package com.xiao.peiyou.control.user.bind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.studentselect.StudentSelectAdapter;
import core.lib.app.listener.click.ViewClickListener;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Student;

import java.util.ArrayList;

public class BindStudentSelectView extends FrameLayout {

    public OnStudentSelectListener listener;
    public ImageView closeImageView;
    public TextView confirmButton;
    public ListView listView;
    public StudentSelectAdapter adapter;
    /**
     * Value given to show and passed back unchanged to onConfirm.
     */
    public String key;

    public interface OnStudentSelectListener {
        void onConfirm(String key, ArrayList<String> ids);
    }

    public BindStudentSelectView(Context context) {
        super(context);
        initView(context);
    }

    public BindStudentSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BindStudentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void show(Context context, String key, ArrayList<Student> students, OnStudentSelectListener listener) {
        this.key = key;
        this.listener = listener;
        this.adapter = new StudentSelectAdapter(context, students);
        this.listView.setAdapter(adapter);
        // When the adapter reports every student already bound, the button is relabelled and
        // disabled, so confirmSelection cannot be reached from it.
        if (adapter.allBound()) {
            confirmButton.setText("已全部关联");
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setText("确 定");
            confirmButton.setEnabled(true);
        }
        setVisibility(View.VISIBLE);
    }

    public void reset() {
        adapter = null;
        this.listView.setAdapter(null);
        listener = null;
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public final void initView(Context context) {
        // The layout is inflated into this frame itself, so the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.login_bind_student_select_view, this);
        closeImageView = findViewById(R.id.closeImageView);
        confirmButton = findViewById(R.id.btnTextView);
        listView = findViewById(R.id.listView);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        confirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmSelection();
            }
        });
        // In Android, setting even a null click listener makes the frame clickable, so taps on the
        // panel's background are consumed instead of reaching views underneath.
        setOnClickListener(null);
    }

    public final void confirmSelection() {
        ArrayList<String> ids = adapter.getSelectedIds();
        // An empty selection shows a hint toast and stops, so the listener is only called with at
        // least one id.
        if (ids.isEmpty()) {
            ToastUtils.show(getContext(), R.string.login_bind_tips_not_select_student, null, 1, 1);
            return;
        }
        if (listener != null) {
            listener.onConfirm(key, ids);
        }
    }
}
