package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for StartApp's SDK entry point (the ad network can't be had here): it only keeps the
 * ids it was started with.
 */
public class StartAppSDK {
    static String devId;
    static String appId;

    public static void init(Context context, String devId, String appId, boolean returnAds) {
        StartAppSDK.devId = devId;
        StartAppSDK.appId = appId;
    }
}
