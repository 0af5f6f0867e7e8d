package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
