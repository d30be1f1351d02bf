/*
 * Parses a raw push payload string into a PushEntity with Gson and acts on its type. Types matched
 * by PushTags get a LabelHolder event posted on the main handler after 1.5 seconds. The "TestPush"
 * and "KTBG" types raise a notification only while a user is logged in. deliverEntity is a
 * separate path that hands an already parsed entity to PushNavigator for routing.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import app.event.EventBus;
import app.res.id.AppSession;
import app.res.id.MainHandler;
import app.model.LabelHolder;
import app.notification.NotificationHelper;
import app.notification.PushNavigator;
import app.util.AppInfo;
import app.util.Logger;

import com.google.gson.Gson;
import com.xiao.peiyou.control.push.entity.PushEntity;

public class PushController {

    /**
     * Empty messages, unparseable messages and messages without a type are dropped and logged.
     */
    public static void handleMessage(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        PushEntity entity = parseEntity(msg);
        // A message without a type has nothing to match or show.
        if (entity == null || entity.getType() == null) {
            Logger.error("PushController", "entity null");
            return;
        }

        // 对这两类推送，延迟1.5秒发送标签事件
        if (PushTags.matchesKqyx(entity.getType()) || PushTags.matchesKtbg(entity.getType())) {
            // The lambda captures entity, so the label event carries this message's type even
            // though handleMessage has returned by the time it fires.
            MainHandler.getHandler().postDelayed(() -> EventBus.getInstance().post(new LabelHolder(entity.getType())), 1500);
        }

        // 根据推送类型展示通知
        switch (entity.getType()) {
            case "TestPush":
                // The login check comes after the delayed label event is scheduled, so a
                // logged-out user still gets that event but no notification.
                if (!isLoggedIn()) {
                    return;
                }
                // The notification id is the hash of the current millisecond time as text, so each
                // call usually gets a fresh id rather than reusing an earlier one.
                NotificationHelper.show(context, ("" + System.currentTimeMillis()).hashCode(), entity.getType(),
                        AppInfo.getAppName(context),
                        entity.getAlert(), entity, false);
                break;
            case "KTBG":
                if (!isLoggedIn()) {
                    return;
                }
                NotificationHelper.show(context, ("" + System.currentTimeMillis()).hashCode(), entity.getType(),
                        AppInfo.getAppName(context),
                        entity.getAlert(), entity, false);
                break;
        }
    }

    public static void deliverEntity(Context context, PushEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        PushNavigator.INSTANCE.route(context, entity);
    }

    public static PushEntity parseEntity(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            // Any exception from Gson, such as malformed JSON, is printed and becomes a null
            // return, which handleMessage treats as a dropped message.
            return new Gson().fromJson(msg, PushEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isLoggedIn() {
        return AppSession.getInstance().isLoggedIn();
    }
}
