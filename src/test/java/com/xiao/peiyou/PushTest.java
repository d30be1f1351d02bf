/*
 * Tests for push handling. Broadcasts shaped like JPush notification intents are sent to the
 * application, the main looper is idled, and the test checks the notifications posted, the
 * activities started or the events put on the EventBus. Whether a push is shown, and where its tap
 * leads, depends on the AppSession login state at the moment the push arrives or is tapped.
 */
package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.lib.data.push.jpush.PushResultHandler;
import app.event.EventBus;
import app.model.LabelHolder;
import app.res.id.AppSession;

import cn.jpush.android.api.JPushInterface;

import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.control.webreport.PYReportWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PushTest extends AppTest {
    /**
     * This is the report push. Its alert becomes the notification text, and its reportID and
     * reportURL are the values the report screen later receives as extras.
     */
    private static final String KTBG = "{\"type\":\"KTBG\",\"alert\":\"新的课堂报告\",\"reportID\":\"r1\","
            + "\"reportURL\":\"http://127.0.0.1/report/r1\",\"curriculum\":{\"curriculumID\":\"c1\",\"lessonID\":\"l1\","
            + "\"curriculumName\":\"数学提高班\",\"lessonNo\":2}}";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sends a received-notification broadcast limited to the app's own package, with the package
     * name as category. It then returns every notification the shadow manager has recorded so far,
     * not only new ones.
     */
    private static List<Notification> push(String payload) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, payload));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void reportPushIsShownAndItsTapOpensTheReportOrLogin() throws Exception {
        signIn("13400000001");
        List<Notification> shown = push(KTBG);
        assertEquals(1, shown.size());
        assertEquals("新的课堂报告", shadowOf(shown.get(0)).getContentText());
        // The tap intent is pinned to the app's package.
        assertEquals(app().getPackageName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getPackage());

        // Sending the content intent while signed in starts MainActivity with to_activity_type 2.
        // That activity in turn opens the report screen with the payload's URL and id.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(2, main.getIntExtra("to_activity_type", 0));
        MainActivity activity = start(MainActivity.class, main);
        Intent report = next(activity);
        assertEquals(PYReportWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("http://127.0.0.1/report/r1", report.getStringExtra("reportUrl"));
        assertEquals("r1", report.getStringExtra("reportId"));

        // Tapping the same notification after logout leads to LoginActivity, and nothing else is
        // started after it.
        AppSession.logout(false);
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signedOutPushShowsNothingAndMalformedIsDropped() {
        // Signed out, a valid report push posts nothing. Signed in, unparseable JSON is dropped
        // without a notification.
        assertTrue(push(KTBG).isEmpty());
        signIn("13400000002");
        assertTrue(push("{not json").isEmpty());
    }

    @Test
    public void prestudyPushPostsItsLabelEvent() {
        signIn("13400000003");
        List<LabelHolder> labels = new ArrayList<>();
        EventBus.getInstance().ofType(LabelHolder.class).subscribe(labels::add);
        // A KQYX push posts no notification. Its label event only arrives after the looper clock
        // is advanced by 1600 ms.
        assertTrue(push("{\"type\":\"KQYX\",\"alert\":\"预习任务\"}").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, labels.size());
        assertEquals("KQYX", labels.get(0).getLabel());
    }

    @Test
    public void openedPushStartsMainAndTapWhileSignedOutAsksForLogin() {
        // An opened-notification broadcast starts MainActivity.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .addCategory(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The package-scoped clicked action, sent while nobody is signed in, opens LoginActivity.
        app().sendBroadcast(new Intent(app().getPackageName() + ".push.notification.action.clicked"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startConnectsAndRegistersPushTags() {
        // Idling lets application start-up finish connecting to push. The registered tags must be
        // exactly these three.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushResultHandler.getInstance().connected);
        assertEquals(java.util.Set.of("KTBG", "KQYX", "TestPush"), PushResultHandler.getInstance().tags);
    }
}
