/*
 * Handles taps on push notifications. A broadcast whose action is the package name plus a fixed
 * clicked suffix either opens a start page, when it carries no extras, or hands its PushEntity to
 * PushController.deliverEntity. A null context, intent or action, and any other action, are
 * ignored.
 */
package com.xiao.peiyou.control.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.res.id.AppSession;
import app.push.PushController;
import app.util.Logger;

import com.xiao.peiyou.MainActivity;
import com.xiao.peiyou.control.push.entity.PushEntity;
import com.xiao.peiyou.control.user.LoginActivity;

/**
 * 用户点击通知栏消息时 派发推送的通知有该广播接收器处理
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        //  点击了消息
        if (action.equals(context.getPackageName() + ".push.notification.action.clicked")) {
            Logger.info("PushNotificationReceiver", "点击了消息 ");
            //  处理点击事件
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Logger.error("PushNotificationReceiver", "null = bundle");
                // Without extras there is no entity to route, so the user goes to the login page
                // when the session is not logged in, and to the main page otherwise.
                if (!AppSession.getInstance().isLoggedIn()) {
                    LoginActivity.start(context);
                } else {
                    MainActivity.start(context);
                }
                return;
            }
            Parcelable parcelable = bundle.getParcelable("KEY_ENTITY");
            // A missing value under KEY_ENTITY, or one that is not a PushEntity, ends here with no
            // page opened.
            if (parcelable instanceof PushEntity) { //  推送消息
                PushController.deliverEntity(context, (PushEntity) parcelable);
            }
        }
    }
}
