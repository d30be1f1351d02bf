/*
 * Lets the user enter a verification code sent to a phone number, resend it, and verify it with
 * the server before moving on to the password page. The caller supplies a type and a phone through
 * startForResult. The type picks the step passed to PasswordInputActivity, and an OK result for
 * request 1010 finishes this page with OK too. Each successful send stores the local send time in
 * CaptchaStore, so a later frequency-limit error can resume the countdown from the right point.
 */
package com.xiao.peiyou.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.storage.CaptchaStore;
import core.lib.app.listener.click.ViewClickListener;
import core.kit.app.util.KeyboardUtils;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.input.CaptchaEditLayout;
import com.xiao.peiyou.control.user.base.LoginBaseActivity;
import com.xiao.peiyou.domain.EmptyEntity;
import com.xiao.peiyou.params.auth.CaptchaCheckParams;
import com.xiao.peiyou.params.auth.CaptchaParams;

import io.reactivex.Observable;

/**
 * 输入验证码页面
 */
public class CaptchaInputActivity extends LoginBaseActivity {

    /**
     * These are the flow types read from the type extra; an intent without that extra yields 0,
     * which matches none of them.
     */
    public final static int TYPE_REGISTER = 1;
    public final static int TYPE_FIRST_SET = 2;
    public final static int TYPE_RESET = 3;
    public final static int TYPE_FORGET = 4;

    public CaptchaEditLayout captchaEditLayout;
    public TextView tipsTextView;

    /**
     * Set once in onCreate from the intent extras; both values feed every request and the step
     * mapping.
     */
    public int captchaType;
    public String phone;

    /**
     * Opens the page with request code 1011; the caller learns of success only through RESULT_OK,
     * which only finishWithResult(true) sets.
     */
    public static void startForResult(Activity activity, int captchaType, String phone) {
        Intent intent = new Intent(activity, CaptchaInputActivity.class);
        intent.putExtra("type", captchaType);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, 1011);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_captcha_input_activity;
    }

    /**
     * The view fields are assigned before bindListeners, because the listeners and showTips
     * dereference them. The countdown begins as soon as the page opens, before this page has made
     * any send request.
     */
    public final void initViews() {
        rootView = findViewById(R.id.activityRootView);
        bottomView = findViewById(R.id.topBlankView);

        tipsTextView = findViewById(R.id.tips2TextView);
        captchaEditLayout = findViewById(R.id.captchaEditLayout);
        actionTextView = findViewById(R.id.loginBtnTextView);
        logoImageView = findViewById(R.id.backImageView);

        bindListeners();
        showTips();
        registerLayoutListener();

        captchaEditLayout.init();
    }

    /**
     * Hides the soft keyboard on every exit that goes through finish, including both
     * finishWithResult paths.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //  下一步成功返回后结束当前页
        switch (requestCode) {
            case 1010:
                if (RESULT_OK == resultCode) {
                    switch (captchaType) {
                        case TYPE_REGISTER:
                        case TYPE_FIRST_SET:
                        case TYPE_RESET:
                        case TYPE_FORGET:
                            //  直接结束当前页
                            finishWithResult(true);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        readIntentExtras(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (captchaEditLayout != null) {
            captchaEditLayout.release();
        }
        super.onDestroy();
    }

    @Override
    public String getPageTag() {
        return "CaptchaInputActivity";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        return 0;
    }

    /**
     * The saved state is ignored; values are always re-read from the launching intent, with type
     * defaulting to 0 and phone possibly null.
     */
    public final void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        captchaType = intent.getIntExtra("type", 0);
        phone = intent.getStringExtra("phone");
    }

    public final void bindListeners() {
        //  界面空白处点击取消键盘聚焦监听
        rootView.setOnTouchListener((v, event) -> {
            hideKeyboardAndHint();
            return false;
        });
        actionTextView.setOnClickListener(clickListener);
        logoImageView.setOnClickListener(clickListener);
        //  倒计时 + 发送验证码
        captchaEditLayout.setSendCaptchaListener(new CaptchaEditLayout.SendCaptchaListener() {
            @Override
            public boolean isSendAllowed() {
                return true;
            }

            @Override
            public void onSendCaptcha() {
                CaptchaParams params = new CaptchaParams(phone);
                Observable<EmptyEntity> observable = ApiClient
                        .getInstance()
                        .getRetrofit()
                        .getUserService()
                        .sendCaptcha(params);
                BaseSubscriber<EmptyEntity> sendSubscriber = new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void showError(int code, String message, boolean local) {
                        // The remaining time is 60 s minus the time since the last stored send. A
                        // send at T and this error at T+20 s give a duration of 20000 and a 40000
                        // ms countdown; at 60 s or more the countdown is cleared instead. The
                        // max(0, …) turns a stored time later than now into a duration of 0, which
                        // yields the full 60000 ms.
                        if (code == 11010001) {
                            //  一分钟之内已经获取过验证码
                            ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_frequency_limit, null, 1, 1);
                            //  调整倒计时策略
                            long current = System.currentTimeMillis();
                            long time = CaptchaStore.getCaptchaTime(CaptchaInputActivity.this, phone);
                            long duration = Math.max(0, current - time);
                            if (duration >= 60 * 1000) {
                                //  直接调整状态为未倒计时状态
                                captchaEditLayout.setCountingDown(false);
                            } else {
                                //  倒计时剩余60 - duration
                                captchaEditLayout.setTimerCountDown(60 * 1000 - duration);
                            }
                        } else if (code == 11010017) {
                            //  验证码已经发送超过5次
                            ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_over_five_time, null, 1, 1);
                            //  调整为未倒计时状态
                            captchaEditLayout.setCountingDown(false);
                        } else {
                            // Errors flagged local get no toast here; server messages are shown as
                            // they arrive.
                            if (!local) {
                                ToastUtils.showToastText(CaptchaInputActivity.this, message, null, 1, 1);
                            }
                            //  调整为未倒计时状态
                            captchaEditLayout.setCountingDown(false);
                        }
                    }

                    // This stored timestamp is what the frequency-limit branch above reads back to
                    // compute the remaining countdown.
                    @Override
                    public void onData(EmptyEntity data) {
                        //  存储发送验证码的本地时间
                        CaptchaStore.setCaptchaTime(CaptchaInputActivity.this, phone, System.currentTimeMillis());
                        ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_send_success, null, 1, 1);
                        //  调整状态为倒计时状态
                        captchaEditLayout.setCountingDown(true);
                    }
                };
                ApiClient.subscribe(observable, sendSubscriber);
                addRetrofitSubscriber(sendSubscriber);
            }
        });
    }

    /**
     * Dispatches on view identity: the back image finishes without a result and the action text
     * submits the code; other views do nothing.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == logoImageView) {
                finishWithoutResult();
            } else if (v == actionTextView) {
                submitCaptcha();
            }
        }
    };

    /**
     * Leaves the result unset, so the caller receives the Activity default, RESULT_CANCELED.
     */
    public final void finishWithoutResult() {
        finishWithResult(false);
    }

    public final void submitCaptcha() {
        // Validation happens locally before any request. An empty code, or one shorter than the
        // captcha_length integer resource, shows a toast and returns; with a length of 6, for
        // example, entering 4 digits stops here.
        String captcha = captchaEditLayout.getCaptcha();
        if (TextUtils.isEmpty(captcha)) {
            //  验证码为空
            ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_tips_empty, null, 1, 1);
            return;
        }
        if (captcha.length() < getResources().getInteger(R.integer.captcha_length)) {
            /*
             * 验证码长度不符合规定长度
             */
            ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_tips_wrong, null, 1, 1);
            return;
        }
        // Only a code that passed both checks hides the keyboard, shows the loading view and calls
        // the check endpoint.
        hideKeyboardAndHint();
        showLoading();

        Observable<EmptyEntity> observable = ApiClient
                .getInstance()
                .getRetrofit()
                .getUserService()
                .checkCaptcha(new CaptchaCheckParams(phone, captcha));
        BaseSubscriber<EmptyEntity> subscriber = new BaseSubscriber<EmptyEntity>() {
            @Override
            public void showError(int code, String message, boolean local) {
                dismissLoading();
                if (code == 11010010) {
                    //  验证码不正确
                    ToastUtils.showToast(CaptchaInputActivity.this, R.string.login_captcha_tips_wrong, null, 1, 1);
                } else if (!local) {
                    ToastUtils.showToastText(CaptchaInputActivity.this, message, null, 1, 1);
                }
            }

            // A verified code is carried to the password page together with the phone and the
            // mapped step.
            @Override
            public void onData(EmptyEntity data) {
                dismissLoading();
                proceedSuccessfully(captcha);
            }
        };
        ApiClient.subscribe(observable, subscriber);
        // Kept in requestCallback as well as the subscriber list. Each submit overwrites the
        // field with the latest request.
        requestCallback = subscriber;
        addRetrofitSubscriber(requestCallback);
    }

    private void proceedSuccessfully(String captcha) {
        PasswordInputActivity.startForResult(
                CaptchaInputActivity.this,
                mapTypeToStep(),
                phone,
                captcha
        );
    }

    /**
     * Maps types 1 to 4 onto steps 1, 2, 4 and 5; any other type, including the 0 from a missing
     * extra, gives 0.
     */
    public final int mapTypeToStep() {
        switch (captchaType) {
            case TYPE_REGISTER:
                return 1;
            case TYPE_FIRST_SET:
                return 2;
            case TYPE_RESET:
                return 4;
            case TYPE_FORGET:
                return 5;
            default:
                return 0;
        }
    }


    /**
     * An empty result Intent is set only on success; either way the page then closes through
     * finish, which also hides the keyboard.
     */
    public final void finishWithResult(boolean success) {
        if (success) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public final void hideKeyboardAndHint() {
        KeyboardUtils.hideKeyboard(this);
        captchaEditLayout.hideHint();
    }

    public final void showTips() {
        tipsTextView.setText(getString(R.string.login_captcha_tips_sent_to_phone, phone));
        captchaEditLayout.startCountDown();
    }
}
