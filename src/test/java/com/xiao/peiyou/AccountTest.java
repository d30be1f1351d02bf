/*
 * Robolectric tests that drive the account screens against the in-process server object: captcha
 * entry, password, the create-or-bind chooser, the region picker, new student, binding another
 * phone's students, and choosing a student. Each test starts a screen with an Intent, sets text
 * and performs clicks, then uses await to wait for a result that arrives later: a toast, a started
 * activity, a dialog or a finishing page. Assertions check the app side (next Intent extras,
 * result codes, AppSession's current student) and the server's records (captchas, accounts,
 * tokens, students). Each test uses its own phone numbers.
 */
package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.data.region.RegionParser;
import app.network.client.ApiClient;
import app.res.id.AppSession;

import com.google.gson.Gson;
import com.xiao.peiyou.control.user.CaptchaInputActivity;
import com.xiao.peiyou.control.user.CreateOrBindActivity;
import com.xiao.peiyou.control.user.CreateStudentActivity;
import com.xiao.peiyou.control.user.PasswordInputActivity;
import com.xiao.peiyou.control.user.bind.BindStudentActivity;
import com.xiao.peiyou.control.user.bind.BindStudentFailDialog;
import com.xiao.peiyou.control.user.choose.LoginChooseStudentActivity;
import com.xiao.peiyou.control.userinfo.grade.GradeSelectDialog;
import com.xiao.peiyou.control.userinfo.location.ModifyCityActivity;
import com.xiao.peiyou.control.userinfo.location.ModifyProvinceActivity;
import com.xiao.peiyou.domain.user.Location;
import com.xiao.peiyou.domain.user.XiaoUser;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

public class AccountTest extends AppTest {

    /**
     * Builds an explicit intent from the Robolectric application to the given screen; tests add
     * their extras to it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Opens the captcha page for a phone and waits until the server holds a captcha for it and the
     * send-success toast is shown. Callers can then read the code straight from the server.
     */
    private static CaptchaInputActivity captchaPage(int type, String phone) {
        CaptchaInputActivity page = start(CaptchaInputActivity.class,
                intent(CaptchaInputActivity.class).putExtra("type", type).putExtra("phone", phone));
        await(() -> server.captchas.containsKey(phone) && text(R.string.login_captcha_send_success).equals(toast()));
        return page;
    }

    @Test
    public void captchaIsSentCheckedAndLeadsToPasswordStep() {
        CaptchaInputActivity page = captchaPage(1, "13700000001");
        // The send button shows the countdown, which starts at 60s right after a successful send.
        assertEquals("60s", page.captchaEditLayout.sendButton.getText().toString());
        // The send's empty reply hands its connection back to the pool.
        ConnectionPool pool = ((OkHttpClient) ApiClient.getInstance().getRetrofit().retrofit.callFactory()).connectionPool();
        // connectionCount must be above zero so that an empty pool, before any request, doesn't
        // pass the check trivially. The call factory is cast to OkHttpClient to reach its pool.
        await(() -> pool.connectionCount() > 0 && pool.idleConnectionCount() == pool.connectionCount());
        // Enters the server's own code for this phone; tapping the action button should open step
        // 1 of the password page with the captcha passed along.
        page.captchaEditLayout.captchaInput.setText(server.captchaOf("13700000001"));
        page.actionTextView.performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = next(page);
        assertEquals(PasswordInputActivity.class.getName(), next.getComponent().getClassName());
        // With a default of 0, a missing step extra fails this check instead of passing it.
        assertEquals(1, next.getIntExtra("step", 0));
        assertEquals(server.captchaOf("13700000001"), next.getStringExtra("captcha"));
    }

    @Test
    public void wrongCaptchaAndResendInsideCountdown() {
        captchaPage(2, "13700000002");
        String code = server.captchaOf("13700000002");
        CaptchaInputActivity again = start(CaptchaInputActivity.class,
                intent(CaptchaInputActivity.class).putExtra("type", 2).putExtra("phone", "13700000002"));
        // A second page for the same phone during the countdown gets the frequency-limit toast
        // instead of a new code.
        await(() -> text(R.string.login_captcha_frequency_limit).equals(toast()));
        // The pattern accepts 0s to 59s: "59s" and "7s" match, but "60s" does not, so the
        // countdown must already be running.
        assertTrue(again.captchaEditLayout.sendButton.getText().toString().matches("[1-5]?\\ds"));
        assertFalse(again.captchaEditLayout.sendButton.isEnabled());
        // The server's code is unchanged, so the refused resend did not replace it.
        assertEquals(code, server.captchaOf("13700000002"));

        // Chooses a six-digit code that always differs from the real one: if the real code is
        // 000000, 111111 is used instead.
        again.captchaEditLayout.captchaInput.setText(code.equals("000000") ? "111111" : "000000");
        again.actionTextView.performClick();
        await(() -> text(R.string.login_captcha_tips_wrong).equals(toast()));
        // getNextStartedActivity returning null shows that the wrong code did not lead to another
        // screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void newPasswordForNewPhoneLeadsToCreateOrBind() {
        captchaPage(1, "13700000003");
        // Step 1 of the password page with the phone and a valid captcha. Success stores the
        // password on the server and issues a token, which is passed to CreateOrBindActivity.
        PasswordInputActivity page = start(PasswordInputActivity.class, intent(PasswordInputActivity.class)
                .putExtra("step", 1).putExtra("phone", "13700000003").putExtra("captcha", server.captchaOf("13700000003")));
        page.passwordEditText.setText("abc123");
        page.actionTextView.performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = next(page);
        assertEquals(CreateOrBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", server.accounts.get("13700000003").password);
        // The token extra must be one the server issued, that is, a key of server.tokens.
        assertTrue(server.tokens.containsKey(next.getStringExtra("token")));
    }

    @Test
    public void chooserTilesOpenCreateAndBind() {
        CreateOrBindActivity page = start(CreateOrBindActivity.class,
                intent(CreateOrBindActivity.class).putExtra("phone", "13700000004").putExtra("token", "t"));
        // Each tile starts its own screen; next(page) reads the intent that was started.
        page.findViewById(R.id.createLayout).performClick();
        assertEquals(CreateStudentActivity.class.getName(), next(page).getComponent().getClassName());
        page.findViewById(R.id.bindLayout).performClick();
        Intent bind = next(page);
        assertEquals(BindStudentActivity.class.getName(), bind.getComponent().getClassName());
        // Returning RESULT_OK from the bind screen makes the chooser finish with RESULT_OK as
        // well.
        shadowOf(page).receiveResult(bind, Activity.RESULT_OK, new Intent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void regionPickerReturnsProvinceAndCity() {
        // A failed first download shows the retry tips, and retrying loads the list.
        RegionParser.getInstance().setJson(null);
        // With the parser's JSON set to null and one outage queued on the server, the page's first
        // load ends in the tips view. Its button retries, and the list then loads three provinces.
        server.outages = 1;
        ModifyProvinceActivity provinces = start(ModifyProvinceActivity.class,
                intent(ModifyProvinceActivity.class).putExtra("isNoDistrict", true));
        await(() -> provinces.tipsView.getVisibility() == View.VISIBLE);
        provinces.tipsView.getButtonTextView().performClick();
        ListView list = provinces.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Finds the province by name rather than a fixed index, so the test doesn't depend on the
        // order the server lists provinces in.
        int guangdong = 0;
        while (!"广东省".equals(nameAt(list, guangdong))) {
            guangdong++;
        }
        list.performItemClick(null, guangdong, 0);
        Intent cityIntent = next(provinces);
        ModifyCityActivity cities = start(ModifyCityActivity.class, cityIntent);
        ListView cityList = cities.findViewById(R.id.listview);
        await(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 2);
        // Only two cities are listed, so if the first is not the expected one, the second is.
        int shenzhen = "深圳市".equals(nameAt(cityList, 0)) ? 0 : 1;
        cityList.performItemClick(null, shenzhen, 0);
        // The picked city comes back as a Location in the result intent. Its second-level label
        // joins the province and city names with a space.
        Location location = shadowOf(cities).getResultIntent().getParcelableExtra("location");
        assertEquals("440300", location.getId());
        assertEquals("广东省 深圳市", location.getLocation2nd());
    }

    @Test
    public void createStudentWithGradeAndRegionSignsIn() {
        StandInServer.Account account = server.addAccount("13700000005", "abc123");
        String token = server.issueToken(account);
        CreateStudentActivity page = start(CreateStudentActivity.class,
                intent(CreateStudentActivity.class).putExtra("phone", "13700000005").putExtra("token", token));
        ((TextView) page.findViewById(R.id.nameEditText)).setText("1");
        // A one-character name is refused with the wrong-name toast. The toast is read at once,
        // without await, so it must come from a check made on the click itself.
        page.findViewById(R.id.loginBtnTextView).performClick();
        assertEquals(text(R.string.login_name_tips_wrong), toast());

        ((TextView) page.findViewById(R.id.nameEditText)).setText("小红");
        // The grade dialog's tiles run from grade1 to grade12. After grade5 is picked, idling the
        // main looper runs whatever the pick posted before the page's grade text is read.
        page.findViewById(R.id.gradeLayout).performClick();
        GradeSelectDialog grades = (GradeSelectDialog) ShadowDialog.getLatestDialog();
        assertEquals("一年级", ((TextView) grades.findViewById(R.id.grade1)).getText().toString());
        assertEquals("高三", ((TextView) grades.findViewById(R.id.grade12)).getText().toString());
        grades.findViewById(R.id.grade5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("五年级", ((TextView) page.findViewById(R.id.gradeTextView)).getText().toString());
        Location location = new Location();
        location.setId("440300");
        location.setProvince("广东省");
        location.setCity("深圳市");
        // The location row starts the region picker. receiveResult returns a Location as if the
        // user had picked one, skipping the picker screens.
        page.findViewById(R.id.locationLayout).performClick();
        shadowOf(page).receiveResult(next(page), Activity.RESULT_OK, new Intent().putExtra("location", location));
        page.findViewById(R.id.loginBtnTextView).performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("小红", AppSession.getInstance().getCurrentStudent().getName());
        // The student JSON stored on the server must carry the city from that Location, which
        // shows the create request sent it.
        assertEquals("深圳市", server.students.get(account.currentStudentId).getAsJsonObject("location").get("city").getAsString());
    }

    @Test
    public void badNameIsRefusedByServer() {
        StandInServer.Account account = server.addAccount("13700000006", "abc123");
        CreateStudentActivity page = start(CreateStudentActivity.class, intent(CreateStudentActivity.class)
                .putExtra("phone", "13700000006").putExtra("token", server.issueToken(account)));
        ((TextView) page.findViewById(R.id.nameEditText)).setText("小红2号");
        page.findViewById(R.id.gradeLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.grade1).performClick();
        Location location = new Location();
        location.setId("110100");
        page.findViewById(R.id.locationLayout).performClick();
        shadowOf(page).receiveResult(next(page), Activity.RESULT_OK, new Intent().putExtra("location", location));
        // Unlike the one-character case, this toast is awaited because it arrives after the create
        // request. The account must end up with no student ids.
        page.findViewById(R.id.loginBtnTextView).performClick();
        await(() -> text(R.string.login_name_tips_wrong).equals(toast()));
        assertTrue(account.studentIds.isEmpty());
    }

    /** Another phone with two students, and a new account that binds them with that phone's captcha. */
    private static BindStudentActivity bindPage(String phone, String otherPhone) {
        // Two students are added to the other account in this order.
        // partialBindFailureShowsWhatFailed relies on the first of them being studentIds.get(0).
        StandInServer.Account other = server.addAccount(otherPhone, "abc123");
        server.addStudent(other, "大毛", "7", "初一");
        server.addStudent(other, "二毛", "2", "二年级");
        StandInServer.Account account = server.addAccount(phone, "abc123");
        BindStudentActivity page = start(BindStudentActivity.class, intent(BindStudentActivity.class)
                .putExtra("phone", phone).putExtra("token", server.issueToken(account)));
        ((TextView) page.findViewById(R.id.phoneEditText)).setText(otherPhone);
        page.findViewById(R.id.sendTextView).performClick();
        // The app's toast means the server has finished sending, so the code is there to read.
        await(() -> text(R.string.login_captcha_send_success).equals(toast()));
        ((TextView) page.findViewById(R.id.captchaEditText)).setText(server.captchaOf(otherPhone));
        page.findViewById(R.id.loginBtnTextView).performClick();
        // Returns once the selection view lists the other phone's students.
        await(() -> page.studentSelectView.isShowing());
        return page;
    }

    @Test
    public void bindingStudentsOfAnotherPhoneSignsIn() {
        BindStudentActivity page = bindPage("13700000007", "13700000008");
        ListView list = page.studentSelectView.listView;
        assertEquals(2, list.getAdapter().getCount());
        // Builds a fresh row from the adapter and clicks it, which selects the second student
        // without a laid-out list.
        list.getAdapter().getView(1, null, list).performClick();
        page.studentSelectView.confirmButton.performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Exactly one student id is added to the new account, and the chosen student becomes
        // current.
        assertEquals(1, server.accounts.get("13700000007").studentIds.size());
        assertEquals("二毛", AppSession.getInstance().getCurrentStudent().getName());
    }

    @Test
    public void partialBindFailureShowsWhatFailed() {
        BindStudentActivity page = bindPage("13700000009", "13700000010");
        ListView list = page.studentSelectView.listView;
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        String first = server.accounts.get("13700000010").studentIds.get(0);
        // Before confirming, the first student's id is added to the new account directly on the
        // server, so binding that student fails. The failure dialog's text must name that student.
        server.accounts.get("13700000009").studentIds.add(first);
        page.studentSelectView.confirmButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BindStudentFailDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_text_tv)).getText().toString().contains("大毛"));
    }

    @Test
    public void bindingTheSamePhoneIsRefused() {
        StandInServer.Account account = server.addAccount("13700000011", "abc123");
        BindStudentActivity page = start(BindStudentActivity.class, intent(BindStudentActivity.class)
                .putExtra("phone", "13700000011").putExtra("token", server.issueToken(account)));
        ((TextView) page.findViewById(R.id.phoneEditText)).setText("13700000011");
        // Using the page's own phone is refused at once. The toast is checked without await, and
        // the server never records a captcha for that phone.
        page.findViewById(R.id.sendTextView).performClick();
        assertEquals(text(R.string.login_bind_tips_same_phone), toast());
        assertFalse(server.captchas.containsKey("13700000011"));
    }

    @Test
    public void choosingOneOfSeveralStudentsSignsIn() throws Exception {
        StandInServer.Account account = server.addAccount("13700000012", "abc123");
        server.addStudent(account, "甲", "1", "一年级");
        server.addStudent(account, "乙", "2", "二年级");
        // Logs in by calling server.route directly with the login JSON body, then passes the
        // parsed XiaoUser to the choose page, skipping the login screen.
        XiaoUser user = new Gson().fromJson(server.route("POST", "/tequila/py/login", null, null,
                "{\"phone\":\"13700000012\",\"password\":\"abc123\"}"), XiaoUser.class);
        LoginChooseStudentActivity page = start(LoginChooseStudentActivity.class, intent(LoginChooseStudentActivity.class)
                .putExtra("phone", "13700000012").putExtra("xiaoUser", user));
        ListView list = page.findViewById(R.id.listView);
        // Position 1 is the second student added; signing in must make that student's id the
        // account's current one.
        list.performItemClick(null, 1, 1);
        page.findViewById(R.id.loginBtnTextView).performClick();
        await(page::isFinishing);
        assertEquals("乙", AppSession.getInstance().getCurrentStudent().getName());
        assertEquals(account.studentIds.get(1), account.currentStudentId);
    }

    /**
     * Items of the region lists are Region objects; the cast fails if an adapter holds anything
     * else.
     */
    private static String nameAt(ListView list, int position) {
        return ((app.data.region.Region) list.getAdapter().getItem(position)).getName();
    }
}
