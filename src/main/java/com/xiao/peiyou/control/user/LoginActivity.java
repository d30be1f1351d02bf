/*
 * Asks for a phone number and decides the next login step from the server's answer. submitPhone
 * validates the number, requests its status and hands the response to PhoneStatusCallback, which
 * shows LoginTipsDialog. Once that dialog is dismissed, StatusDismissListener and
 * ShowStatusRunnable call back into routeByPhoneStatus, which opens the captcha or password
 * screen. A RESULT_OK coming back for request code 1010 or 1011 closes this screen. bindViews also
 * makes two phrases of the agreement text clickable and prefills the saved phone number.
 */
package com.xiao.peiyou.control.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.network.client.ApiClient;
import app.storage.LoginStore;
import core.lib.app.listener.click.ViewClickListener;
import app.ui.span.LinkSpan;
import app.util.DisplayUtils;
import core.kit.app.util.KeyboardUtils;
import app.util.PhoneNumberFormatter;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.input.PhoneEditLayout;
import com.xiao.peiyou.control.user.base.LoginBaseActivity;
import com.xiao.peiyou.domain.user.PhoneStatus;

import io.reactivex.Observable;

/**
 * 用户账号入口
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * rootView, actionTextView, logoImageView and bottomView are declared in the base activity and
     * assigned in bindViews.
     */
    private PhoneEditLayout phoneEditLayout;
    /**
     * Shows login_agreement_tips with the two clickable spans that setAgreementText sets up.
     */
    private TextView agreementTextView;

    /**
     * Starting an activity from a non-activity context, a Service included, needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Dispatches on view identity: logoImageView, which is bound to backImageView, closes the
     * screen, and actionTextView submits the number.
     */
    private ViewClickListener mainClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == logoImageView) {
                goBack();
            } else if (v == actionTextView) {
                submitPhone();
            }
        }
    };

    /**
     * This listener is attached to a text span in setAgreementText, not to a view.
     */
    private ViewClickListener userAgreementClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            openUserAgreement();
        }
    };

    private ViewClickListener privacyPolicyClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            openPrivacyPolicy();
        }
    };

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    private void goBack() {
        close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, keeps this screen open so the user
        // can try again.
        if (1010 == requestCode
                || 1011 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutInCutout(true);
        bindViews();
    }

    @Override
    public int getKeyboardSpace() {
        // Adds 20 dp, converted to pixels, on top of the base class's keyboard space.
        return super.getKeyboardSpace() + DisplayUtils.dpToPx(this, 20.0F);
    }

    @Override
    public Integer getDefaultStatusBarColor() {
        // 0 is the fully transparent ARGB colour, used together with the transparent status bar.
        return 0;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_activity;
    }

    @Override
    public String getPageTag() {
        return "LoginActivity";
    }

    private void close() {
        finish();
    }

    // 供同包的回调类访问父类的受保护成员
    View getRootLayoutView() {
        // StatusDismissListener posts its delayed routing on this view.
        return rootView;
    }

    void hideLoadingView() {
        // PhoneStatusCallback calls this on both success and error.
        dismissLoading();
    }

    private void submitPhone() {
        // Empty input, and numbers rejected by PhoneNumberFormatter.isPhoneNumber, each get their
        // own toast and send nothing.
        final String phoneNum = phoneEditLayout.getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(this, R.string.login_phone_num_tips_empty, null, 1, 1);
        } else if (!PhoneNumberFormatter.isPhoneNumber(phoneNum)) {
            ToastUtils.show(this, R.string.login_phone_num_tips_wrong, null, 1, 1);
        } else {
            hideKeyboard();
            showLoading();

            Observable<PhoneStatus> observable = ApiClient.getInstance().getRetrofit().getUserService()
                    .getPhoneStatus(String.format("tequila/%s/status", phoneNum));
            // The callback keeps this activity and the number so it can route to the next screen
            // later.
            PhoneStatusCallback baseSubscriber = new PhoneStatusCallback(this, phoneNum);
            ApiClient.subscribe(observable, baseSubscriber);
            requestCallback = baseSubscriber;
            addRetrofitSubscriber(requestCallback);
        }
    }

    private void openUserAgreement() {
        hideKeyboard();
        UserLoginDocWebActivity.start(this, UserLoginDocWebActivity.TYPE_AGREEMENT);
    }

    private void openPrivacyPolicy() {
        hideKeyboard();
        UserLoginDocWebActivity.start(this, UserLoginDocWebActivity.TYPE_PRIVACY);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
        phoneEditLayout.dropFocus();
    }

    private void bindListeners() {
        // Returning false leaves the touch unconsumed.
        rootView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });

        actionTextView.setOnClickListener(mainClickListener);
        logoImageView.setOnClickListener(mainClickListener);
    }

    private void fillSavedPhone() {
        // Only a non-empty formatted value is written into the field, so with nothing saved the
        // input keeps whatever the layout gave it.
        String savedPhone = PhoneNumberFormatter.formatWithSpaces(LoginStore.getLoginPhone(this));
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditLayout.setPhoneNum(savedPhone);
        }
    }

    private void setAgreementText() {
        final String agreementText = getString(R.string.login_agreement_tips);
        final String textUser = getString(R.string.login_agreement_tips_user);
        final String textPrivacy = getString(R.string.login_agreement_tips_privacy);

        // Both link phrases must occur inside login_agreement_tips; otherwise indexOf returns -1
        // and setSpan rejects the range. For example, a phrase starting at index 9 with length 6
        // is linked over characters 9 to 14.
        int startIndexUser = agreementText.indexOf(textUser);
        int startIndexPrivacy = agreementText.indexOf(textPrivacy);

        int linkColor = getResources().getColor(R.color.login_agreement_text_dark_color);
        SpannableString spannableString = new SpannableString(agreementText);
        LinkSpan userSpan = new LinkSpan(linkColor, linkColor, Color.TRANSPARENT, userAgreementClickListener,
                false);
        LinkSpan privacySpan = new LinkSpan(linkColor, linkColor, Color.TRANSPARENT, privacyPolicyClickListener,
                false);
        spannableString.setSpan(userSpan, startIndexUser, startIndexUser + textUser.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, startIndexPrivacy,
                startIndexPrivacy + textPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTextView.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not deliver taps to the clickable spans.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindViews() {
        rootView = findViewById(R.id.activityRootView);
        bottomView = findViewById(R.id.topBlankView);
        phoneEditLayout = findViewById(R.id.phoneEditLayout);
        actionTextView = findViewById(R.id.loginBtnTextView);
        agreementTextView = findViewById(R.id.agreeTextView);
        logoImageView = findViewById(R.id.backImageView);

        // Listener and text setup run only after all the views above are assigned, and
        // registerLayoutListener comes last.
        bindListeners();
        setAgreementText();
        fillSavedPhone();

        registerLayoutListener();
    }

    public void routeByPhoneStatus(String phoneNum, PhoneStatus phoneStatus) {
        // 如果是新注册用户Step1，或者是非新用户但是并没有设置密码
        if (phoneStatus.isNewUser()) {
            CaptchaInputActivity.startForResult(this, 1, phoneNum);
        } else if (!phoneStatus.isHasPassword()) {
            CaptchaInputActivity.startForResult(this, 2, phoneNum);
        } else {
            PasswordInputActivity.startForResult(this, 3, phoneNum, null);
        }
    }

}
