package com.revmob;

import android.app.Activity;

import com.revmob.ads.RevMobFullscreen;
import com.revmob.ads.RevMobLink;

/**
 * Stand-in for RevMob's session (the ad network can't be had here): it hands out ads that never
 * load.
 */
public class RevMob {
    public static RevMob start(Activity activity) {
        return new RevMob();
    }

    public RevMobFullscreen createFullscreen(Activity activity) {
        return new RevMobFullscreen();
    }

    public RevMobLink createAdLink(Activity activity) {
        return new RevMobLink();
    }
}
