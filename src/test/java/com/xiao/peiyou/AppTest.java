package com.xiao.peiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.res.id.AppSession;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Runs the app under Robolectric against one stand-in server for the whole test run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Created once and reused while the field stays set, so records from earlier tests remain on
     * the server.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            // The address start() returns is exposed as the peiyou.server property.
            System.setProperty("peiyou.server", server.start());
        }
    }

    /** An outage a test set up and did not use ends with it. */
    @Before
    public void endOutages() {
        server.outages = 0;
    }

    /** Runs the main looper until the condition holds, as responses arrive from the server. */
    protected static void await(BooleanSupplier condition) {
        // Ten real seconds at most. A condition that already holds returns without running the
        // looper, and each pass moves the looper clock on by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Starts a screen as the app's own start methods would, from the intent they build. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity asked to start last. */
    protected static Intent next(Activity activity) {
        // Runs pending posts first so a start requested from a callback is recorded. The intent is
        // consumed, and null comes back if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        // The latest toast can be one shown earlier in the same test, so checks wait for a
        // specific text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A signed-in session of a new account with one student, as a login leaves it. */
    protected static StandInServer.Account signIn(String phone) {
        StandInServer.Account account = server.addAccount(phone, "secret1");
        server.addStudent(account, "小明", "3", "三年级");
        // Stores the session on the device with the server's student record, so screens start
        // signed in without the login flow.
        AppSession.saveLogin(phone, server.issueToken(account),
                new com.google.gson.Gson().fromJson(server.students.get(account.currentStudentId),
                        com.xiao.peiyou.domain.user.Student.class));
        return account;
    }
}
