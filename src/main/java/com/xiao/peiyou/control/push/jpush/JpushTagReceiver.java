/*
 * Relays JPush operation results for aliases, tag checks, tags and mobile numbers to the shared
 * PushResultHandler instance, then lets the base JPushMessageReceiver handle each callback as
 * well. Connection changes reach the handler only when the connection is up; a disconnect goes
 * straight to the base class.
 */
package com.xiao.peiyou.control.push.jpush;

import android.content.Context;

import app.core.lib.data.push.jpush.PushResultHandler;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JpushTagReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().onCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onConnected(Context baseContext, boolean connected) {
        // A false value skips the handler, so it hears only about established connections, but
        // super is still called below in both cases.
        if (connected) {
            PushResultHandler.getInstance().onConnected();
        }
        super.onConnected(baseContext, connected);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().onMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().onTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
