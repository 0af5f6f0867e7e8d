package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for StartApp's SDK entry point: the ad network can't be had here, so there is nothing
 * to start.
 */
public class StartAppSDK {
    public static void init(Context context, String devId, String appId, boolean returnAds) {
    }
}
