/*
 * The password screen of the sign-in flow, opened for a result with a step, a phone and a captcha
 * in its extras. submitPassword checks the length, then either logs in at once or first sets the
 * password through the user service and logs in after that succeeds. login passes the user to
 * routeByStudents, which either binds the only student itself or opens another screen. Each
 * request is stored in requestCallback and registered with addRetrofitSubscriber, and
 * StepSubscriber handles every failure. The success paths that stay on this page end in
 * finishWithResult, as does an OK result that onActivityResult accepts from a screen opened here.
 */
package com.xiao.peiyou.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.res.id.AppSession;
import app.util.ToastUtils;
import core.kit.app.util.KeyboardUtils;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.control.user.base.LoginBaseActivity;
import com.xiao.peiyou.control.user.choose.LoginChooseStudentActivity;
import com.xiao.peiyou.domain.user.Token;
import com.xiao.peiyou.domain.user.XiaoUser;
import com.xiao.peiyou.params.auth.LoginParams;
import com.xiao.peiyou.params.auth.SetPasswordParams;
import com.xiao.peiyou.params.auth.SetStudentParams;

/**
 * 输入密码页面. Step 3 logs in with the password; steps 1, 2, 4 and 5 set it with the checked
 * captcha first. Step 4 keeps the signed-in session; the others end signed in, through the
 * student screens when the account has no student or several.
 */
public class PasswordInputActivity extends LoginBaseActivity {
    /**
     * Values for the "step" extra. Only STEP_LOGIN and STEP_RESET are tested by name, so every
     * other value sets the password and then logs in.
     */
    public final static int STEP_REGISTER = 1;
    public final static int STEP_FIRST_SET = 2;
    public final static int STEP_LOGIN = 3;
    public final static int STEP_RESET = 4;
    public final static int STEP_FORGET = 5;

    public EditText passwordEditText;
    /**
     * Read once from the intent in onCreate. A missing extra defaults to STEP_LOGIN.
     */
    public int step;
    public String phone;
    /**
     * Sent with the new password by setPassword. The login request does not use it.
     */
    public String captcha;

    /**
     * Request code 1010 belongs to the caller.
     */
    public static void startForResult(Activity activity, int step, String phone, String captcha) {
        Intent intent = new Intent(activity, PasswordInputActivity.class);
        intent.putExtra("step", step);
        intent.putExtra("phone", phone);
        intent.putExtra("captcha", captcha);
        // The extra keys written here must match the ones onCreate reads.
        activity.startActivityForResult(intent, 1010);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_password_input_activity;
    }

    @Override
    public String getPageTag() {
        return "PasswordInputActivity";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        step = getIntent().getIntExtra("step", STEP_LOGIN);
        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");

        // These fields are inherited from LoginBaseActivity and are assigned before
        // registerLayoutListener runs at the end of onCreate. logoImageView holds the back image,
        // and clickListener treats a tap on it as back.
        rootView = findViewById(R.id.activityRootView);
        bottomView = findViewById(R.id.topBlankView);
        actionTextView = findViewById(R.id.loginBtnTextView);
        logoImageView = findViewById(R.id.backImageView);
        passwordEditText = findViewById(R.id.passwordEditText);
        TextView forgetView = findViewById(R.id.forgetPasswordTextView);
        ((TextView) findViewById(R.id.tips1TextView)).setText(step == STEP_LOGIN
                ? R.string.login_password_tips_login : R.string.login_password_tips_set);
        // The forget link is visible only for STEP_LOGIN, so the last branch of clickListener can
        // only be reached from that step.
        forgetView.setVisibility(step == STEP_LOGIN ? View.VISIBLE : View.GONE);

        actionTextView.setOnClickListener(clickListener);
        logoImageView.setOnClickListener(clickListener);
        forgetView.setOnClickListener(clickListener);
        registerLayoutListener();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard on every exit, including finishWithResult and the back image.
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Only three views get this listener, so any view that is neither the back image nor
            // the button is the forget link.
            if (v == logoImageView) {
                finish();
            } else if (v == actionTextView) {
                submitPassword();
            } else {
                // Opens the captcha page in its forget mode for the same phone. If it returns
                // RESULT_OK under a code that onActivityResult checks, this page finishes too.
                CaptchaInputActivity.startForResult(PasswordInputActivity.this, CaptchaInputActivity.TYPE_FORGET, phone);
            }
        }
    };

    /**
     * A signed-in result from the captcha page (forgot password), or from a student screen, ends
     * this step too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, leaves this page open so the user
        // can try again.
        if ((requestCode == 1011 || requestCode == 1012 || requestCode == 1023) && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    public final void submitPassword() {
        String password = passwordEditText.getText().toString();
        // The minimum length comes from an integer resource. A shorter password shows a toast and
        // sends nothing, and the keyboard and the loading dialog are left as they were.
        if (password.length() < getResources().getInteger(R.integer.password_min_length)) {
            ToastUtils.show(this, R.string.login_password_tips_short, null, 1, 1);
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // The loading dialog stays up across chained requests. Each branch closes it only where
        // the chain ends: a new screen, a result or a failure.
        showLoading();
        if (step == STEP_LOGIN) {
            login(password);
            return;
        }
        // Sets the password first with the captcha and the phone. The flow goes on only when this
        // succeeds.
        BaseSubscriber<Token> subscriber = new StepSubscriber<Token>() {
            @Override
            public void onData(Token data) {
                // A reset keeps the current session and only swaps in the token returned by
                // setPassword. No login follows.
                if (step == STEP_RESET) {
                    dismissLoading();
                    AppSession.getInstance().setToken(data.getToken());
                    finishWithResult();
                } else {
                    // Every step except reset logs in with the same password right after setting
                    // it.
                    login(password);
                }
            }
        };
        ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService()
                .setPassword(new SetPasswordParams(captcha, password, phone)), subscriber);
        // Each new request in the chain overwrites requestCallback, so it holds the latest one.
        requestCallback = subscriber;
        addRetrofitSubscriber(subscriber);
    }

    public final void login(String password) {
        BaseSubscriber<XiaoUser> subscriber = new StepSubscriber<XiaoUser>() {
            @Override
            public void onData(XiaoUser user) {
                // The login record is sent with no subscriber from this page, so routing continues
                // without waiting for it.
                ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService().addLoginRecord(phone));
                routeByStudents(user);
            }
        };
        // Logs in by phone and password, with null as the middle LoginParams argument.
        ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService()
                .login(new LoginParams(phone, null, password)), subscriber);
        requestCallback = subscriber;
        addRetrofitSubscriber(subscriber);
    }

    /**
     * No student: create or bind one. One: it becomes the current student. Several: the user
     * chooses.
     */
    public final void routeByStudents(XiaoUser user) {
        if (user.isNullStudent()) {
            dismissLoading();
            // The session is not saved on this path. Only the phone and the user's token go to the
            // next screen.
            CreateOrBindActivity.startForResult(this, phone, user.getToken());
        } else if (user.isOnlyStudent()) {
            // With one student, the server is first told to use it with the user's token. The
            // session is saved only after that succeeds, using the token the server returns.
            BaseSubscriber<Token> subscriber = new StepSubscriber<Token>() {
                @Override
                public void onData(Token data) {
                    dismissLoading();
                    AppSession.saveLogin(phone, data.getToken(), user.getStudentList().get(0));
                    finishWithResult();
                }
            };
            ApiClient.subscribe(ApiClient.getInstance().getRetrofit().getUserService()
                    .setStudent(user.getToken(), new SetStudentParams(user.getStudentList().get(0).getId())), subscriber);
            requestCallback = subscriber;
            addRetrofitSubscriber(subscriber);
        } else {
            // With several students the whole user goes to the chooser. An OK result that
            // onActivityResult accepts then finishes this page.
            dismissLoading();
            LoginChooseStudentActivity.startForResult(this, phone, user);
        }
    }

    /**
     * A request of this page: a failure closes the loading dialog and tells of a wrong password,
     * or else of a network error.
     */
    public abstract class StepSubscriber<T> extends BaseSubscriber<T> {
        @Override
        public void showError(int err, String errMsg, boolean isShowedToast) {
            dismissLoading();
            // Code 11010003 always gets its own toast, even if the base subscriber already showed
            // one. Other errors get the network toast only when no toast was shown.
            if (err == 11010003) {
                ToastUtils.show(PasswordInputActivity.this, R.string.login_password_tips_wrong, null, 1, 1);
            } else if (!isShowedToast) {
                ToastUtils.show(PasswordInputActivity.this, R.string.local_net_error, null, 1, 1);
            }
        }
    }

    public final void finishWithResult() {
        // The caller learns only that the flow succeeded, because the intent carries no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
