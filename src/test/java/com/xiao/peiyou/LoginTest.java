/*
 * Covers the sign-in flow against the shared server from AppTest. The phone screen branches on
 * whether the server knows the number. The tests also cover local phone validation, the agreement
 * and privacy links, the consent dialog and the password step. Because the static server keeps
 * accounts across tests, each test uses its own phone number so earlier accounts cannot change the
 * branch taken. Navigation is checked through the intents the screens start, and server replies
 * are waited for with await.
 */
package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.res.id.AppSession;

import com.xiao.peiyou.control.user.CaptchaInputActivity;
import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.control.user.LoginTipsDialog;
import com.xiao.peiyou.control.user.PasswordInputActivity;
import com.xiao.peiyou.control.user.UserLoginDocWebActivity;
import com.xiao.peiyou.control.user.protocol.LoginProtocolDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shared.lib.main.feature.prefs.CommonPreferences;

public class LoginTest extends AppTest {

    /**
     * Types the number and presses the action button without waiting; callers await the reply,
     * usually the tips dialog.
     */
    private static LoginActivity loginWith(String phone) {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.phoneEditText)).setText(phone);
        login.actionTextView.performClick();
        return login;
    }

    @Test
    public void newPhoneGoesToRegisterCaptchaAfterTips() {
        // This number is never added to the server, so it takes the new-user path to the captcha
        // screen with type 1.
        LoginActivity login = loginWith("13900000001");
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTextView).performClick();
        // Advances the clock 500 ms so tasks posted after the dialog closes run before next()
        // reads the started intent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent next = next(login);
        assertEquals(CaptchaInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("13900000001", next.getStringExtra("phone"));
    }

    @Test
    public void phoneWithPasswordGoesToPasswordStep() {
        // Registering the number with a password first sends it to the password screen at step 3.
        server.addAccount("13900000002", "secret1");
        LoginActivity login = loginWith("13900000002");
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginTipsDialog);
        // Dismissing the tips dialog, not only pressing its button, still leads on to the password
        // step.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent next = next(login);
        assertEquals(PasswordInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("step", 0));
    }

    @Test
    public void wrongPhoneIsRejectedLocally() {
        // Seven digits fail the local format check, so a toast shows and no screen starts.
        LoginActivity login = loginWith("1390000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_phone_num_tips_wrong), toast());
        assertNull(next(login));
    }

    @Test
    public void agreementLinksOpenTheDocuments() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView agree = login.findViewById(R.id.agreeTextView);
        // Spans come back in text order: index 0 is the user agreement and index 1 is the privacy
        // policy.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.getText().length(), ClickableSpan.class);
        links[0].onClick(agree);
        assertEquals(UserLoginDocWebActivity.TYPE_AGREEMENT, next(login).getIntExtra("type", -1));
        links[1].onClick(agree);
        Intent privacy = next(login);
        assertEquals(UserLoginDocWebActivity.TYPE_PRIVACY, privacy.getIntExtra("type", -1));

        UserLoginDocWebActivity doc = start(UserLoginDocWebActivity.class, privacy);
        // The document screen resolves the privacy type to a privacyPolicy.html URL and the
        // matching title.
        assertTrue(doc.getUrl().endsWith("privacyPolicy.html"));
        assertEquals("星途课堂隐私政策", ((TextView) doc.findViewById(R.id.mTitle)).getText().toString());
    }

    @Test
    public void consentDialogRecordsAgreementOrLeavesTheApp() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginProtocolDialog consent = new LoginProtocolDialog();
        consent.showSafely(login.getSupportFragmentManager(), "consent");
        // Idling lets the fragment transaction commit so requireView() has a view to search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView content = consent.requireView().findViewById(R.id.mContentTv);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        links[1].onClick(content);
        assertEquals(UserLoginDocWebActivity.TYPE_PRIVACY, next(login).getIntExtra("type", -1));

        consent.requireView().findViewById(R.id.mPositiveTv).performClick();
        // Accepting records the agreement in CommonPreferences.
        assertTrue(CommonPreferences.getInstance().isPrivacyAgreed());

        // A second, fresh dialog instance is used to test refusal, which finishes the host screen.
        LoginProtocolDialog again = new LoginProtocolDialog();
        again.showSafely(login.getSupportFragmentManager(), "again");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        again.requireView().findViewById(R.id.mNegativeTv).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenSignsInWithOneStudent() {
        StandInServer_account("13900000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordInputActivity.class)
                .putExtra("step", 3).putExtra("phone", "13900000003");
        PasswordInputActivity page = start(PasswordInputActivity.class, intent);
        page.passwordEditText.setText("secret2");
        page.actionTextView.performClick();
        // The wrong-password reply arrives asynchronously, so the test waits for its toast text
        // rather than asserting at once.
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.login_password_tips_wrong).equals(toast()));
        page.passwordEditText.setText("secret1");
        page.actionTextView.performClick();
        await(() -> page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(AppSession.getInstance().isLoggedIn());
        assertEquals("小明", AppSession.getInstance().getCurrentStudent().getName());
        // The server logs the successful login under this phone.
        assertTrue(server.loginRecords.contains("13900000003"));
    }

    /**
     * Creates the account with password secret1 and one student but, unlike AppTest.signIn, saves
     * no session, so the login itself must create one.
     */
    private static void StandInServer_account(String phone) {
        server.addStudent(server.addAccount(phone, "secret1"), "小明", "3", "三年级");
    }
}
