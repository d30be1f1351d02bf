/*
 * Receives JPush broadcasts and routes two actions: a received notification has its extra string
 * handed to PushController.handleMessage, and an opened notification starts MainActivity. Every
 * action is logged first, and any other action is only logged.
 */
package com.xiao.peiyou.control.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.PushController;
import app.util.Logger;

import cn.jpush.android.api.JPushInterface;

import com.xiao.peiyou.MainActivity;

/**
 * JPush 广播接收器（通知回调入口）
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debugIfEnabled("JPushReceiver", "onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //  收到推送消息
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Logger.debugIfEnabled("JPushReceiver", "extra: " + extra);
            //  处理
            PushController.handleMessage(context, extra);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //  点击了通知
            MainActivity.start(context);
        }
    }
}
