/*
 * Lets the user switch the session's student. onCreate wires the title bar, the list and the
 * confirm button, then loadStudents fetches the students and selects the current one in a new
 * StudentAdapter. A row tap only moves the adapter's selection. confirm compares that selection
 * with AppSession's current student and, if they differ, sets it on the server, saves the returned
 * token with it, and closes the page. The adapter stays null until the list arrives.
 */
package com.xiao.peiyou.control.userinfo.switchstudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.res.id.AppSession;
import app.ui.student.StudentAdapter;
import app.util.ToastUtils;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.titlebar.LImageRTextTitleBar;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.domain.user.StudentList;
import com.xiao.peiyou.domain.user.Token;
import com.xiao.peiyou.params.auth.SetStudentParams;

/**
 * Lists the account's students with the current one marked; confirming another makes it the
 * session's student.
 */
public class SwitchStudentActivity extends BaseActivity {
    public StudentAdapter adapter;

    public static void start(Context context) {
        // A null context is ignored and nothing starts.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SwitchStudentActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start this screen.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_switch_student;
    }

    @Override
    public String getPageTag() {
        return "SwitchStudentActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LImageRTextTitleBar titleBar = findViewById(R.id.mTitleBar);
        titleBar.setTitle(R.string.personal_switch_student);
        titleBar.getLeftImageView().setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.mListView);
        // A row tap only changes the selection. Nothing is sent until confirm runs.
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.setSelectedPosition(position));
        findViewById(R.id.mConfirmTv).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                confirm();
            }
        });
        loadStudents(listView);
    }

    public final void loadStudents(ListView listView) {
        BaseSubscriber<StudentList> subscriber = new BaseSubscriber<StudentList>() {
            @Override
            public void onData(StudentList data) {
                adapter = new StudentAdapter(SwitchStudentActivity.this, data.getStudentList());
                listView.setAdapter(adapter);
                // Selects the row whose id equals the server's current student id. If no row
                // matches, setSelectedPosition is not called; if several match, the last one wins.
                for (int i = 0; i < data.getStudentList().size(); i++) {
                    if (data.getStudentList().get(i).getId().equals(data.getCurrentStudentID())) {
                        adapter.setSelectedPosition(i);
                    }
                }
            }

            @Override
            public void showError(int err, String errMsg, boolean isShowedToast) {
                // A load failure always shows the network toast, whatever isShowedToast says, and
                // sets no adapter.
                ToastUtils.show(SwitchStudentActivity.this, R.string.local_net_error, null, 0, 1);
            }
        };
        ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService().getStudentList(), subscriber);
        addRetrofitSubscriber(subscriber);
    }

    /**
     * Without a change of student the page just closes.
     */
    public final void confirm() {
        // Before loadStudents succeeds the adapter is null, which counts as no selection, so the
        // page just closes.
        final Student student = adapter == null ? null : adapter.getSelectedStudent();
        Student current = AppSession.getInstance().getCurrentStudent();
        // If the session has no current student, any selected student is sent.
        if (student == null || (current != null && student.getId().equals(current.getId()))) {
            finish();
            return;
        }
        BaseSubscriber<Token> subscriber = new BaseSubscriber<Token>() {
            @Override
            public void onData(Token data) {
                // saveLogin gets the session's own phone together with the new token and student.
                AppSession.saveLogin(AppSession.getInstance().getPhone(), data.getToken(), student);
                finish();
            }

            @Override
            public void showError(int err, String errMsg, boolean isShowedToast) {
                // On failure the page stays open, so confirm can be tapped again.
                ToastUtils.show(SwitchStudentActivity.this, R.string.local_net_error, null, 0, 1);
            }
        };
        // Unlike the call in the login flow, this setStudent is given no token argument.
        ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService()
                .setStudent(new SetStudentParams(student.getId())), subscriber);
        addRetrofitSubscriber(subscriber);
    }
}
