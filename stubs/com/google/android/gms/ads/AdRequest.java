package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (the ad network can't be had here).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
