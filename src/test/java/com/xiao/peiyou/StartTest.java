package com.xiao.peiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.event.EventBus;
import app.res.id.AppSession;
import app.res.id.data.event.WifiNetworkEvent;

import com.xiao.peiyou.util.KDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import lib.logging.client.LogClient;

public class StartTest extends AppTest {

    @Test
    public void applicationRegistersItsReceivers() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AppSession.getInstance());
        List<String> actions = new ArrayList<>();
        // Only the first action of each registered filter is collected. A receiver whose matching
        // action sits in a later slot of its filter would not be counted.
        shadowOf(app).getRegisteredReceivers().forEach(w -> actions.add(w.intentFilter.getAction(0)));
        assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(actions.contains(app.getPackageName() + ".push.notification.action.clicked"));
    }

    @Test
    public void tabsSwitchAndSecondBackExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The learning tab is current by default. Clicking the me tab layout and idling changes
        // the current position and swaps which fragment is visible.
        assertEquals(MainActivity.POSITION_LEARN, activity.currentPosition);
        activity.meTabLayout.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.POSITION_ME, activity.currentPosition);
        assertTrue(activity.personalFragment.isVisible());
        assertFalse(activity.learningFragment.isVisible());

        // The same back event is sent twice. The first press leaves the activity running, and the
        // second one finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenRefreshKeepsSessionWithNewToken() {
        signIn("13800000001");
        String oldToken = AppSession.getInstance().getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity while signed in replaces the token. The test waits for the change,
        // then checks that the session is still signed in and that the server knows the new token.
        await(() -> !oldToken.equals(AppSession.getInstance().getToken()));
        assertTrue(AppSession.getInstance().isLoggedIn());
        assertTrue(server.tokens.containsKey(AppSession.getInstance().getToken()));
    }

    @Test
    public void logConfigIsFetchedAndStored() {
        // Properties added to the server's log config come back from the fetch. Level 5 ends up in
        // the xpy_sp preferences under app_oss_log_config and also as the log client's level.
        server.logConfig.addProperty("enable", true);
        server.logConfig.addProperty("level", 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        await(() -> prefs.contains("app_oss_log_config"));
        assertTrue(prefs.getString("app_oss_log_config", "").contains("\"level\":5"));
        assertEquals(5, LogClient.getLogLevel());
    }

    @Test
    public void connectivityChangePostsNetworkEvent() {
        List<Object> events = new ArrayList<>();
        EventBus.getInstance().ofType(WifiNetworkEvent.class).subscribe(events::add);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the connectivity broadcast, so the
        // receiver sees it. Exactly one WifiNetworkEvent is expected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void expiredTokenShowsDialogAndLogsOut() {
        signIn("13800000002");
        // Clearing the server's tokens makes the signed-in token unknown, so start-up shows a
        // KDialog.
        server.tokens.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof KDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming logs out and restarts MainActivity with to_activity_type 3. That MainActivity
        // then opens LoginActivity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppSession.getInstance().isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("to_activity_type", 0));
        MainActivity again = start(MainActivity.class, next);
        assertEquals(com.xiao.peiyou.control.user.LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
