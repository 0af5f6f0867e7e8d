package com.revmob.ads;

/**
 * Stand-in for RevMob's fullscreen ad: nothing loads here, so showing it shows nothing.
 */
public class RevMobFullscreen {
    public void show() {
    }
}
