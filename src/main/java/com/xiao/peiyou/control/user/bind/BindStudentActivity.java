/*
 * Lets a user link students found through another phone number, then returns to the caller.
 * submitBinding checks the typed phone and captcha and asks the server for the students on that
 * number; the selection view then lists them, and confirming sends addStudentRelation. A logged-in
 * user then finishes or sees a failure dialog. A user who is not logged in, with at least one
 * success, goes on through StudentListCallback and BindTokenCallback, which pick a student, fetch
 * a token and save the login. Each lookup shows the shared loading dialog and is stored in
 * requestCallback, so closing the dialog disposes it.
 */
package com.xiao.peiyou.control.user.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.id.AppSession;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.storage.CaptchaStore;
import core.kit.app.util.ActivityUtils;
import core.kit.app.util.KeyboardUtils;
import app.util.PhoneNumberFormatter;
import app.util.ToastUtils;
import core.lib.app.listener.click.ViewClickListener;

import com.growingio.android.sdk.utils.CollectionsUtil;
import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.input.CaptchaEditLayout;
import com.xiao.peiyou.common.widget.input.bind.BindCaptchaEditLayout;
import com.xiao.peiyou.common.widget.input.bind.BindPhoneEditLayout;
import com.xiao.peiyou.common.widget.titlebar.LImageRImageTitleBar;
import com.xiao.peiyou.control.user.base.LoginLoadingBaseActivity;
import com.xiao.peiyou.domain.EmptyEntity;
import com.xiao.peiyou.domain.user.RelationStudentResultData;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.params.auth.CaptchaParams;
import com.xiao.peiyou.params.auth.RelationStudentParams;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 功能描述：绑定学生界面<br />
 * 首先调用{@link #startForResult(Activity, String, String)}启动该界面
 */
public class BindStudentActivity extends LoginLoadingBaseActivity {

    public View rootView;
    public LImageRImageTitleBar titleBar;
    public ScrollView scrollView;
    public BindPhoneEditLayout phoneEditLayout;
    public BindCaptchaEditLayout captchaEditLayout;
    public TextView loginTextView;

    public BindStudentSelectView studentSelectView;

    /**
     * Created in initListeners; only a single tap inside the scroll view triggers clearInputs.
     */
    public GestureDetector gestureDetector;

    /**
     * The caller's phone from the intent. The captcha button refuses it as the target, and
     * saveBinding stores it with the new token.
     */
    public String phone;
    /**
     * The caller's token from the intent, sent with the student lookup, relation, list and
     * set-student requests.
     */
    public String token;

    /**
     * Starting the screen this way puts phone and token in the extras. The caller gets the result
     * under request code 1025, as RESULT_OK after a full or partial binding.
     */
    public static void startForResult(Activity activity, String phone, String token) {
        Intent intent = new Intent(activity, BindStudentActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        activity.startActivityForResult(intent, 1025);
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit, including finishActivity and the back
        // button.
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open student list through reset; a further press leaves the screen.
        if (studentSelectView.isShowing()) {
            studentSelectView.reset();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        // Extras are read before initViews, so phone and token are set before any listener that
        // reads them is attached.
        readIntentExtras(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_bind_student_activity;
    }

    @Override
    public void onDestroy() {
        // Cancels the phone field's captcha countdown; the null check allows destroy before the
        // view was looked up.
        if (null != phoneEditLayout) {
            phoneEditLayout.cancelCountDown();
        }
        super.onDestroy();
    }

    @Override
    public String getPageTag() {
        return "BindStudentActivity";
    }

    public final void initData() {

    }

    /**
     * Runs after initViews has found the views, because every listener here dereferences those
     * fields.
     */
    public final void initListeners() {
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view drops focus and hides the keyboard;
                // returning false leaves the event unconsumed.
                clearInputs();
                return false;
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clearInputs();
                return super.onSingleTapUp(e);
            }
        });
        // Returning the detector's result lets the scroll view keep handling touches the detector
        // does not consume.
        scrollView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        loginTextView.setOnClickListener(titleClickListener);

        titleBar.getLeftImageView().setOnClickListener(titleClickListener);

        phoneEditLayout.setSendCaptchaListener(new CaptchaEditLayout.SendCaptchaListener() {

            // Runs before a captcha is requested; returning false stops the send, and a toast
            // gives the reason. Checks run in order: empty, then bad format, then the same number
            // as the caller's.
            @Override
            public boolean isSendAllowed() {
                String phone = phoneEditLayout.getPhoneNum();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_phone_num_tips_empty, null, 1, 1);
                    return false; // 电话号码为空
                }
                if (!PhoneNumberFormatter.isPhoneNumber(phone)) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_phone_num_tips_wrong, null, 1, 1);
                    return false; // 电话号码非法
                }
                if (BindStudentActivity.this.phone.equals(phone)) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_bind_tips_same_phone, null, 1, 1);
                    return false; // 与当前手机号相同，不需要重新绑定
                }
                return true;
            }

            @Override
            public void onSendCaptcha() {
                // Captured as final so both callbacks below refer to the number that was sent,
                // even if the field changes meanwhile.
                final String phone = phoneEditLayout.getPhoneNum();
                CaptchaParams params = new CaptchaParams(phone);
                Observable request = ApiClient.getInstance().getRetrofit().getUserService().sendCaptcha(params);
                BaseSubscriber subscriber = new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void showError(int errorNo, String errorMsg, boolean handled) {
                        // For this code the countdown resumes from the last send recorded in
                        // CaptchaStore. Example: a send 20 000 ms ago gives elapsed 20 000 and a
                        // countdown of 40 000 ms. At 60 000 ms or more, the field is told the send
                        // failed.
                        if (errorNo == 11010001) {
                            ToastUtils.show(BindStudentActivity.this, R.string.login_captcha_frequency_limit, null, 1, 1);
                            // 距上次发送验证码已过去的时间
                            long elapsed = Math.max(0L,
                                    System.currentTimeMillis() - CaptchaStore.getCaptchaTime(BindStudentActivity.this, phone));
                            if (elapsed >= 60000L) {
                                phoneEditLayout.onSendCaptchaResult(false);
                            } else {
                                phoneEditLayout.setTimerCountDown(60000L - elapsed);
                            }
                        } else if (errorNo == 11010017) {
                            ToastUtils.show(BindStudentActivity.this, R.string.login_captcha_over_five_time, null, 1, 1);
                            phoneEditLayout.onSendCaptchaResult(false);
                        } else {
                            if (!handled) {
                                ToastUtils.show(BindStudentActivity.this, errorMsg, null, 1, 1);
                            }
                            phoneEditLayout.onSendCaptchaResult(false);
                        }
                    }

                    @Override
                    public void onData(EmptyEntity data) {
                        // Recording the send time lets a later refusal resume the countdown from
                        // it.
                        CaptchaStore.setCaptchaTime(BindStudentActivity.this, phone, System.currentTimeMillis());
                        ToastUtils.show(BindStudentActivity.this, R.string.login_captcha_send_success, null, 1, 1);
                        phoneEditLayout.onSendCaptchaResult(true);
                    }
                };
                // This request is not stored in requestCallback, so closing the loading dialog
                // does not dispose it; it is only registered through addRetrofitSubscriber.
                ApiClient.subscribe(request, subscriber);
                addRetrofitSubscriber(subscriber);
            }
        });
    }

    /**
     * Runs when the user confirms in the selection view; sends the chosen student ids and
     * curriculum id with the caller's token.
     */
    public BindStudentSelectView.OnStudentSelectListener studentSelectListener = new BindStudentSelectView.OnStudentSelectListener() {

        @Override
        public void onConfirm(String curriculumId, ArrayList<String> studentIds) {
            showLoading();
            RelationStudentParams params = new RelationStudentParams(studentIds, curriculumId);
            Observable request;
            request = ApiClient.getInstance().getRetrofit().getUserService().addStudentRelation(token, params);
            BaseSubscriber subscriber = new BaseSubscriber<RelationStudentResultData>() {
                @Override
                public void showError(int errorNo, String errorMsg, boolean handled) {
                    dismissLoading();
                    if (!handled) {
                        ToastUtils.show(BindStudentActivity.this, errorMsg, null, 1, 1);
                    }
                }

                @Override
                public void onData(RelationStudentResultData data) {
                    // A logged-in user needs only the relation result. A user who is not logged in
                    // must still obtain a token through the student list before leaving.
                    if (AppSession.getInstance().isLoggedIn()) {
                        if (CollectionsUtil.isEmpty(data.getFailList())) {
                            dismissLoading();
                            studentSelectView.reset();

                            ToastUtils.show(BindStudentActivity.this, R.string.login_bind_tips_success, null, 1, 1);
                            finishActivity(true);
                        } else {
                            dismissLoading();
                            studentSelectView.reset();
                            showBindFailDialogFor(data);
                        }
                    } else {
                        // With no success there is nothing to log in with, so only the failure
                        // dialog appears.
                        if (CollectionsUtil.isEmpty(data.getSuccessList())) {
                            dismissLoading();
                            studentSelectView.reset();
                            showBindFailDialogFor(data);
                        } else {
                            // The loading dialog stays visible here; StudentListCallback or
                            // BindTokenCallback later dismisses it and resets the selection view.
                            requestStudentList(data);
                        }
                    }
                }
            };
            ApiClient.subscribe(request, subscriber);
            // Stored so that closing the loading dialog disposes this request.
            requestCallback = subscriber;
            addRetrofitSubscriber(requestCallback);
        }
    };

    /**
     * Looks up every view before initListeners, which uses them, then calls initData, which does
     * nothing.
     */
    public final void initViews() {
        rootView = findViewById(R.id.activityRootView);
        titleBar = findViewById(R.id.titleBarView);
        scrollView = findViewById(R.id.scrollView);
        phoneEditLayout = findViewById(R.id.bindPhoneEditLayout);
        captchaEditLayout = findViewById(R.id.bindCaptchaEditLayout);
        loginTextView = findViewById(R.id.loginBtnTextView);
        studentSelectView = findViewById(R.id.bindStudentSelectView);
        initListeners();
        initData();
    }

    public final void finishWithoutResult() {
        finishActivity(false);
    }

    /**
     * 提交用户输入的验证码
     */
    public final void submitBinding() {
        // Checks run in order: empty phone, phone format, empty captcha, short captcha. The first
        // failure shows its toast and sends nothing. A captcha longer than captcha_length passes
        // this check.
        final String phone = phoneEditLayout.getPhoneNum();
        String captcha = captchaEditLayout.getCaptcha();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.login_phone_num_tips_empty, null, 1, 1);
            return;
        }

        if (!PhoneNumberFormatter.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.login_phone_num_tips_wrong, null, 1, 1);
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(this, R.string.login_captcha_tips_empty, null, 1, 1);
            return;
        }

        if (captcha.length() < getResources().getInteger(R.integer.captcha_length)) {
            ToastUtils.show(this, R.string.login_captcha_tips_wrong, null, 1, 1);
            return;
        }

        // Focus and keyboard are cleared before the loading dialog appears.
        clearInputs();

        showLoading();
        Observable request;
        request = ApiClient.getInstance().getRetrofit().getUserService().getRelatedStudents(token, phone, captcha);
        BaseSubscriber subscriber = new BaseSubscriber<ArrayList<Student>>() {
            @Override
            public void showError(int eCode, String errorMsg, boolean handled) {
                dismissLoading();
                // Four codes each map to a fixed toast. Any other error shows the server message
                // unless the subscriber reports it handled.
                if (eCode == 11050006) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_phone_num_tips_wrong, null, 1, 1);
                } else if (eCode == 11050009) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_bind_tips_not_register, null, 1, 1);
                } else if (eCode == 11050010) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_bind_tips_same_phone, null, 1, 1);
                } else if (eCode == 11050011) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_captcha_tips_wrong, null, 1, 1);
                } else {
                    if (!handled) {
                        ToastUtils.show(BindStudentActivity.this, errorMsg, null, 1, 1);
                    }
                }
            }

            @Override
            public void onData(ArrayList<Student> data) {
                dismissLoading();
                // An empty student list means there is nothing to bind, so the selection view
                // stays closed.
                if (CollectionsUtil.isEmpty(data)) {
                    ToastUtils.show(BindStudentActivity.this, R.string.login_bind_tips_no_curriculum, null, 1, 1);
                    return;
                }
                // The selection view gets the typed phone, not the caller's, together with
                // studentSelectListener.
                studentSelectView.show(BindStudentActivity.this, phone, data, studentSelectListener);
            }
        };
        ApiClient.subscribe(request, subscriber);
        requestCallback = subscriber;
        addRetrofitSubscriber(requestCallback);
    }

    /**
     * 清除焦点并收起键盘
     */
    public final void clearInputs() {
        KeyboardUtils.hideKeyboard(this);
        phoneEditLayout.clearInputFocus();
        captchaEditLayout.dropFocus();
    }

    public final void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras come from the launching intent even when a saved state is present.
        phone = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");
    }

    // 处理标题栏返回按钮和登录按钮点击事件
    public ViewClickListener titleClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v == titleBar.getLeftImageView()) {
                finishWithoutResult(); // 点击返回按钮，取消绑定
            } else if (v == loginTextView) {
                submitBinding();
            }
        }
    };

    /**
     * Used when the user is not logged in. It fetches the student list with the caller's token and
     * passes the relation result to StudentListCallback. The returned subscriber replaces
     * requestCallback, so closing the loading dialog disposes it.
     */
    public final void requestStudentList(RelationStudentResultData data) {
        Observable request;
        request = ApiClient.getInstance().getRetrofit().getUserService().getStudentList(token);
        requestCallback = ApiClient.subscribe(request, new StudentListCallback(this, data));
        addRetrofitSubscriber(requestCallback);
    }

    /**
     * Saves the caller's phone from the intent, not the typed one, with the new token and student.
     */
    public final void saveBinding(String token, Student student) {
        AppSession.saveLogin(phone, token, student);
    }

    public final void showBindFailDialogFor(RelationStudentResultData data) {
        // Skipped once the activity is no longer alive, since a dialog needs a live window.
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        Dialog dialog = new BindStudentFailDialog(this, data.getSuccessList(), data.getFailList());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismissal decides the result: at least one success gives RESULT_OK; none
                // finishes with no result set.
                if (CollectionsUtil.isEmpty(data.getSuccessList())) {
                    finishActivity(false);
                } else {
                    finishActivity(true);
                }
            }
        });
        dialog.show();
    }

    public final void finishActivity(boolean result) {
        // Without setResult, the caller receives the platform default RESULT_CANCELED.
        if (result) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
