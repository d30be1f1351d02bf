/*
 * Posts push notifications whose tap sends an app-internal broadcast carrying the message type and
 * entity, and cancels them in bulk. show builds and posts one notification and records its id in
 * static lists; cancelAll later cancels every recorded id and empties both lists. The channel, the
 * request-code counter and the id lists are static and shared by every caller.
 */
package app.notification;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.R;

import java.util.ArrayList;

public class NotificationHelper {
    /**
     * Incremented on every show so each PendingIntent is distinct; with FLAG_UPDATE_CURRENT a
     * reused code and equal intent would overwrite the extras of an earlier notification.
     */
    public static int requestCode = 1;
    public static NotificationChannel channel;
    /**
     * Every id passed to show, duplicates included, kept until cancelAll.
     */
    public static final ArrayList<Integer> notificationIds = new ArrayList<>();
    public static final ArrayList<Integer> alertIds = new ArrayList<>();

    public static void show(Context context, int notificationId, String type, String title, String content, Parcelable entity, boolean showAlert) {
        // A null context falls back to the application; if that is also null, nothing is posted or
        // recorded.
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) return;
        // This channel ID must match the one the channel is created with below, or the
        // notification will not show on Android 8.0 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.xiao.peiyou");
        builder.setSmallIcon(R.drawable.ic_xiao_notice);
        builder.setContentTitle(title);
        builder.setContentText(content);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        builder.setStyle(style);
        Intent intent = new Intent(context.getPackageName() + ".push.notification.action.clicked");
        // Only this app's receiver gets the entity.
        intent.setPackage(context.getPackageName());
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_ENTITY", entity);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created once and registered again on every call
            if (channel == null) {
                channel = new NotificationChannel("com.xiao.peiyou", "Normal notifications", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setShowBadge(true);
            }
            manager.createNotificationChannel(channel);
        }

        notificationIds.add(notificationId);
        if (showAlert) {
            // Alert ids are a subset of notificationIds and are emptied together with them in
            // cancelAll.
            alertIds.add(notificationId);
        }
        manager.notify(notificationId, builder.build());
    }

    public static void cancelAll(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) return;

        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer i : notificationIds) {
            manager.cancel(i);
        }
        notificationIds.clear();
        alertIds.clear();
    }
}
