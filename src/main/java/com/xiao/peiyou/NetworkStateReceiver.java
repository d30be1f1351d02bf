/*
 * Turns connectivity broadcasts into EventBus events. It reads the current network type and, only
 * when it differs from the last one seen, logs the change and posts a WiFi, mobile or no-network
 * event.
 */
package com.xiao.peiyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.EventBus;
import app.res.id.data.event.MobileNetworkEvent;
import app.res.id.data.event.NoNetworkEvent;
import app.res.id.data.event.WifiNetworkEvent;
import app.util.Logger;
import app.res.id.util.NetworkUtils;

/**
 * 网络切换时处理显示
 *
 */

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Starts at -2, so the first broadcast that reports any other type counts as a change.
     */
    public int lastNetworkType = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType = NetworkUtils.getNetworkType(context);
        if (lastNetworkType != networkType) {
            lastNetworkType = networkType;
            // 1: wifi, 0: 移动网络
            if (lastNetworkType == 1) {
                Logger.info("NetworkStateReceiver", "change to wifi network");
                EventBus.getInstance().post(new WifiNetworkEvent());
            } else if (lastNetworkType == 0) {
                Logger.info("NetworkStateReceiver", "change to mobile network");
                EventBus.getInstance().post(new MobileNetworkEvent());
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                // Reached only for a type other than 1 or 0 when no network is available. Other
                // types that still have a network are recorded but post no event.
                Logger.info("NetworkStateReceiver", "change to no network");
                EventBus.getInstance().post(new NoNetworkEvent());
            }
        }
    }
}
