/*
 * Wraps one activity's ad objects: an AdMob interstitial and RevMob fullscreen and link ads, each
 * created only on request and kept in a field. initAdmobInterstitial has to run before
 * renquestNewAd, and initRevmob before any load method, because those read the fields the init
 * calls fill. The interstitial shows itself from its load callback. stopInterstitialAds withdraws
 * it by clearing the field that the callback checks.
 */
package com.melsaro.learn.turkish.language.ad;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melsaro.learn.turkish.language.MyApp;
import com.revmob.RevMob;
import com.revmob.ads.RevMobFullscreen;
import com.revmob.ads.RevMobLink;

/**
 * Main's ads: the AdMob interstitial on the cycle, and RevMob's exit fullscreen, surprise link and
 * more-apps link.
 */
public class AdsManager {
    private final Activity activity;
    private InterstitialAd interstitial;
    private RevMob revmob;
    private RevMobFullscreen exitFullscreen;
    private RevMobLink surpriseLink;
    private RevMobLink moreAppsLink;

    public AdsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * True on every second launch, counted by Main in "appSettings"/"nbSession".
     */
    public static boolean isSCycle() {
        // A missing count reads as 0, so the first read gives true; a count of 3 gives false and 4
        // gives true.
        int nbSession = MyApp.getAppContext().getSharedPreferences("appSettings", Context.MODE_PRIVATE)
                .getInt("nbSession", 0);
        return nbSession % 2 == 0;
    }

    public void initAdmobInterstitial() {
        interstitial = new InterstitialAd(activity);
    }

    public void initRevmob() {
        revmob = RevMob.start(activity);
    }

    /**
     * Loads an interstitial that shows once loaded, unless stopInterstitialAds ran first.
     */
    public void renquestNewAd() {
        // Kept in a final local so the callback can compare the ad it was set on with whatever the
        // field holds when loading ends.
        final InterstitialAd ad = interstitial;
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (ad == interstitial) {
                    ad.show();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void stopInterstitialAds() {
        interstitial = null;
    }

    /**
     * Each of the three load methods creates its ad once; later calls keep the existing object.
     */
    public void loadExitFullScreenIfNotDone() {
        if (exitFullscreen == null) {
            exitFullscreen = revmob.createFullscreen(activity);
        }
    }

    public void loadSurpriseLinkIfNotDone() {
        if (surpriseLink == null) {
            surpriseLink = revmob.createAdLink(activity);
        }
    }

    public void loadMoreAppsLinkIfNotDone() {
        if (moreAppsLink == null) {
            moreAppsLink = revmob.createAdLink(activity);
        }
    }

    /**
     * Shows the exit ad and closes the activity.
     */
    public void showExitFullscreen() {
        if (exitFullscreen != null) {
            exitFullscreen.show();
        }
        // The activity finishes whether or not an exit ad was created.
        activity.finish();
    }
}
