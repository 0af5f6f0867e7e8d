package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

/**
 * Stand-in for StartApp's interstitial and splash ads. With no ad network here no ad ever loads, so
 * showing one only logs that there was nothing to show.
 */
public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "showSplash: no splash ad");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd: no ad network, nothing loaded");
    }

    public boolean showAd() {
        Log.i(TAG, "showAd: no ad loaded");
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
