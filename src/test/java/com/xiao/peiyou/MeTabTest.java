package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.res.id.AppSession;
import app.res.id.ViewIds;

import com.xiao.peiyou.control.tab.personal.AboutPYWebActivity;
import com.xiao.peiyou.control.tab.personal.ModifyGradeActivity;
import com.xiao.peiyou.control.tab.personal.ModifySchoolActivity;
import com.xiao.peiyou.control.user.CaptchaInputActivity;
import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.control.userinfo.switchstudent.SwitchStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

public class MeTabTest extends AppTest {

    /**
     * Opens MainActivity directly on the Me tab through the default_position extra, then idles the
     * main looper so the personal fragment's view and rows exist before tests look them up.
     */
    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("default_position", MainActivity.POSITION_ME));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Finds the view by id in the personal fragment's view and returns its text. requireView
     * throws if the fragment has no view.
     */
    private static String textOf(MainActivity main, int id) {
        return ((TextView) main.personalFragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutShowsLoginPromptAndRowsAskForLogin() {
        MainActivity main = meTab();
        assertEquals("立即登录", textOf(main, ViewIds.mNameTextview));
        // When signed out, the logout row is GONE, and a row that needs an account sends the user
        // to LoginActivity instead of to its own screen.
        assertEquals(View.GONE, main.personalFragment.requireView().findViewById(ViewIds.mLogout).getVisibility());
        main.personalFragment.requireView().findViewById(ViewIds.mSwitchStudent).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void signedInShowsStudentAndOpensRows() {
        // This phone number comes back below as the phone extra of the captcha intent.
        signIn("13600000001");
        MainActivity main = meTab();
        assertEquals("小明", textOf(main, ViewIds.mNameTextview));
        assertEquals("三年级", textOf(main, ViewIds.mGradeTextview));

        main.personalFragment.requireView().findViewById(ViewIds.mPasswordSetting).performClick();
        Intent captcha = next(main);
        assertEquals(CaptchaInputActivity.class.getName(), captcha.getComponent().getClassName());
        // The captcha screen receives type 3 and the signed-in phone number.
        assertEquals(3, captcha.getIntExtra("type", 0));
        assertEquals("13600000001", captcha.getStringExtra("phone"));

        main.personalFragment.requireView().findViewById(ViewIds.mAboutContainer).performClick();
        Intent about = next(main);
        assertEquals(AboutPYWebActivity.class.getName(), about.getComponent().getClassName());
        // Replaying the captured intent checks that the about page really starts and shows its
        // title.
        AboutPYWebActivity page = start(AboutPYWebActivity.class, about);
        assertEquals("示例课堂", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
    }

    @Test
    public void logoutAfterConfirmClearsSession() {
        signIn("13600000002");
        MainActivity main = meTab();
        main.personalFragment.requireView().findViewById(ViewIds.mLogout).performClick();
        // Logout asks for confirmation first. The test presses the dialog's positive button, then
        // idles so the posted logout work finishes before the asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // After logout the same tab falls back to the sign-in prompt, and LoginActivity is
        // started.
        assertEquals("立即登录", textOf(main, ViewIds.mNameTextview));
    }

    @Test
    public void gradeListReturnsThePickedGrade() {
        // A plain host activity acts as caller, so the intent that launch starts can be captured
        // with next and replayed into the picker.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModifyGradeActivity.Companion.launch(caller, "3");
        ModifyGradeActivity page = start(ModifyGradeActivity.class, next(caller));
        RecyclerView grades = page.findViewById(R.id.mRecyclerView);
        // The picker lists 15 rows. The row at position 8 shows the junior grade label, and
        // clicking it finishes with RESULT_OK and selectedGradeId "7".
        assertEquals(15, grades.getAdapter().getItemCount());
        // Holders are created with view type 0 and bound by hand, so the test does not rely on the
        // RecyclerView having laid out item 8.
        RecyclerView.ViewHolder junior = grades.getAdapter().createViewHolder(grades, 0);
        grades.getAdapter().bindViewHolder(junior, 8);
        assertEquals("初一", ((TextView) junior.itemView).getText().toString());
        junior.itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("7", shadowOf(page).getResultIntent().getStringExtra("selectedGradeId"));
    }

    @Test
    public void schoolListRetriesAfterErrorAndReturnsBranch() {
        // One outage makes the first branch-list request fail, so the tips view appears and its
        // button retries the request.
        server.outages = 1;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModifySchoolActivity.Companion.launch(caller, "b1");
        ModifySchoolActivity page = start(ModifySchoolActivity.class, next(caller));
        View tips = page.findViewById(R.id.mCommonTipsView);
        await(() -> tips.getVisibility() == View.VISIBLE);
        tips.findViewById(R.id.tips_button).performClick();
        RecyclerView branches = page.findViewById(R.id.mRecyclerView);
        // After the retry, the list is visible with 5 branches.
        await(() -> branches.getVisibility() == View.VISIBLE && branches.getAdapter().getItemCount() == 5);
        // The branch at position 2 can't be picked, so its bound row is disabled.
        RecyclerView.ViewHolder closed = branches.getAdapter().createViewHolder(branches, 2);
        branches.getAdapter().bindViewHolder(closed, 2);
        assertFalse(closed.itemView.isEnabled());
        // Position 4 is bound into a fresh holder of the same view type. Clicking it returns id b3
        // together with its name.
        RecyclerView.ViewHolder shenzhen = branches.getAdapter().createViewHolder(branches, 2);
        branches.getAdapter().bindViewHolder(shenzhen, 4);
        shenzhen.itemView.performClick();
        assertEquals("b3", shadowOf(page).getResultIntent().getStringExtra("mSelectedSchoolId"));
        assertEquals("深圳校区", shadowOf(page).getResultIntent().getStringExtra("mSelectedSchoolName"));
    }

    @Test
    public void switchStudentMakesAnotherCurrent() {
        // The account starts with one student and addStudent gives it a second, so the switch list
        // must reach 2 rows.
        StandInServer.Account account = signIn("13600000003");
        server.addStudent(account, "小华", "8", "初二");
        MainActivity main = meTab();
        main.personalFragment.requireView().findViewById(ViewIds.mSwitchStudent).performClick();
        SwitchStudentActivity page = start(SwitchStudentActivity.class, next(main));
        ListView list = page.findViewById(R.id.mListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Picks row 1, which is the added student.
        list.performItemClick(null, 1, 1);
        // The first confirm runs into the outage and only shows the local network error toast. The
        // second confirm succeeds and finishes the page.
        server.outages = 1;
        page.findViewById(R.id.mConfirmTv).performClick();
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.local_net_error).equals(toast()));
        page.findViewById(R.id.mConfirmTv).performClick();
        await(page::isFinishing);
        assertEquals("小华", AppSession.getInstance().getCurrentStudent().getName());
        // Both sides agree on the switch: the session's current student, the server account's
        // current id, and a session token that the server still holds.
        assertEquals(account.studentIds.get(1), account.currentStudentId);
        assertTrue(server.tokens.containsKey(AppSession.getInstance().getToken()));
    }
}
