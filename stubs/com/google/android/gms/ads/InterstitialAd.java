package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial. With no ad network a request never loads an ad, so the
 * listener is never told of one and show() has nothing to show.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
