/*
 * Second step for users who are not logged in, after the relation request succeeded. It receives
 * the account's students and asks the server to set one of them, then chains into
 * BindTokenCallback. It keeps the activity and the relation result so that the next step can
 * finish or report failures.
 */
package com.xiao.peiyou.control.user.bind;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.ToastUtils;

import com.xiao.peiyou.domain.user.RelationStudentResultData;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.domain.user.StudentList;
import com.xiao.peiyou.params.auth.SetStudentParams;

/**
 * 功能描述：获取学生列表网络请求回调
 */
public class StudentListCallback extends BaseSubscriber<StudentList> {

    public final BindStudentActivity activity;
    public final RelationStudentResultData data;

    public StudentListCallback(BindStudentActivity activity, RelationStudentResultData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void showError(int errorNo, String errorMsg, boolean handled) {
        activity.dismissLoading();
        if (!handled) {
            ToastUtils.show(activity, errorMsg, null, 1, 1);
        }
        activity.studentSelectView.reset();
    }

    @Override
    public void onData(StudentList data) {
        // Only the first student in the list is used, and the loading dialog stays open until
        // BindTokenCallback ends.
        Student student = data.getStudentList().get(0);
        SetStudentParams params = new SetStudentParams(student.getId());

        // The new subscriber replaces requestCallback, so dismissing the loading dialog disposes
        // the set-student request.
        activity.requestCallback = ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService()
                .setStudent(activity.token, params), new BindTokenCallback(this, student));
        activity.addRetrofitSubscriber(activity.requestCallback);
    }

}
