/*
 * Hosts the app's four tabs and owns the playback state they share: one static MediaPlayer, the
 * current song name, and the song list loaded from JSON. onCreate sets up the StartApp splash and
 * the ads, counts the session, loads songs, builds the tabs, registers a call-state listener that
 * pauses and resumes mp, starts CleanupService, and asks the launcher for a shortcut. If the
 * activity stops while mp is playing, a notification naming nowPlaying is posted, and onResume
 * cancels it. The back button either releases the player and stops the service, or sends the user
 * to the home screen.
 */
package com.melsaro.learn.turkish.language;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melsaro.learn.turkish.language.ad.AdsManager;
import com.melsaro.learn.turkish.language.audio.DownloadsActivity;
import com.melsaro.learn.turkish.language.audio.FavoritesActivity;
import com.melsaro.learn.turkish.language.audio.RingtonesActivity;
import com.melsaro.learn.turkish.language.audio.direct.SongInfo;
import com.melsaro.learn.turkish.language.audio.start.JSONUtil;
import com.melsaro.learn.turkish.language.audio.start.Util;
import com.melsaro.learn.turkish.language.service.CleanupService;
import com.melsaro.learn.turkish.language.translator.TranslateActivity;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.ArrayList;

public class Main extends TabActivity {
    /**
     * Static so the tab activities can read it; onCreate replaces it with the list parsed by
     * Util.getAllSongFromJson.
     */
    public static ArrayList<SongInfo> listSong = new ArrayList<SongInfo>();
    /**
     * One player for the whole app; confirming exit releases it and sets it to null, so every user
     * checks for null first.
     */
    public static MediaPlayer mp = new MediaPlayer();
    /**
     * Set when playback is interrupted by a call or the activity stops while music plays; on
     * CALL_STATE_IDLE the listener resumes only if this is set, then clears it.
     */
    public static boolean wasPlaying = false;
    public static int nowPlayingPosition = -1;
    /**
     * A fixed id, so each startNotification call replaces the previous notification instead of
     * adding another.
     */
    public static int NOTIFICATIN_ID = 203040;
    /**
     * Starts as true but onCreate overwrites it from AdsManager.isSCycle(); it decides whether the
     * interstitial is set up on create and resume and stopped on pause, stop and destroy.
     */
    public static boolean isSCycle = true;
    public static boolean canShowMediaContoller = false;
    public static String nowPlaying = null;
    /**
     * True only from an onStop that found music playing until the next onResume;
     * updateNotificationIfExist reposts only while it is true.
     */
    public static boolean isRunningInBackground = false;
    public static NotificationCompat.Builder notification;
    /**
     * Stays null until the first notification is posted, which is why onResume and
     * updateNotificationIfExist check it.
     */
    public static NotificationManager manager;
    AdsManager adsManager;
    private static Intent resultIntent;
    private static PendingIntent pIntent;
    TaskStackBuilder stackBuilder;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The SDK is initialized before the splash is requested; the splash uses the splashpage
        // layout rather than a stock theme.
        StartAppSDK.init(this, this.getResources().getString(R.string.startapp_dev_id), this.getResources().getString(R.string.startapp_app_id), true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.splashpage)
        );

        setContentView(R.layout.main);

        // Runs once per onCreate, so the count grows each time the activity is created, not on
        // each resume.
        setSessionNumber();

        isSCycle = AdsManager.isSCycle();

        adsManager = new AdsManager(this);
        // Both branches call initRevmob; only the isSCycle branch also prepares the Admob
        // interstitial.
        if (isSCycle) {
            adsManager.initAdmobInterstitial();
            adsManager.initRevmob();
        } else {
            adsManager.initRevmob();
        }

        Util util = new Util();
        // Loaded before setTabs, so the list is already filled when the tab activities start.
        listSong = util.getAllSongFromJson(this);

        setTabs();

        // Registered here and removed with LISTEN_NONE in onDestroy; the null check covers devices
        // that return no telephony service.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Stopped again both when exit is confirmed and in onDestroy.
        Intent service = new Intent(this, CleanupService.class);
        startService(service);

        createShortcut();
    }

    private void setTabs() {
        // The order of these calls is the tab order, so Ringtones is the tab shown first; the last
        // three share the tab_favorites icon.
        addTab("Ringtones", R.drawable.tab_ringtones, RingtonesActivity.class);
        addTab("Favorites", R.drawable.tab_favorites, FavoritesActivity.class);
        addTab("Downloads", R.drawable.tab_favorites, DownloadsActivity.class);
        addTab("Translate", R.drawable.tab_favorites, TranslateActivity.class);
        String tmp = null;
        try {
            // The package name is passed as both arguments; if encdes throws, the trace is printed
            // and tmp stays null.
            tmp = JSONUtil.encdes(getApplicationContext().getPackageName(), getApplicationContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stop if the value derived from the package name doesn't match the expected id
        if (!tmp.equals(getString(R.string.airpush_id))) {
            throw new RuntimeException();
        }
    }

    /**
     * Each tab gets its own inflated indicator view and an Intent as content, so the TabHost runs
     * class c as an embedded activity. The tag is "tab" plus the label, for example
     * "tabRingtones", so labels should be unique.
     */
    private void addTab(String label, int drawableId, Class<?> c) {
        TabHost tabHost = getTabHost();
        Intent intent = new Intent(this, c);

        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);

        // Inflated against the tab widget for layout parameters but not attached, because
        // tabHost.addTab attaches it.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(drawableId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation dialog; neither button calls
        // finish.
        new AlertDialog.Builder(Main.this)
                .setTitle(Main.this.getString(R.string.close_app_dialog_title))
                .setMessage(Main.this.getString(R.string.close_app_dialog_confirm))
                .setCancelable(true)
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent service = new Intent(Main.this, CleanupService.class);
                        Main.this.stopService(service);
                        // After release the player cannot be reused, so mp is nulled and later
                        // code must not touch it without the null check.
                        if (mp != null) {
                            mp.release();
                        }
                        mp = null;

                        // The controller is only touched when a song was playing, as shown by
                        // nowPlaying being set.
                        if (RingtonesActivity.mediaController != null && nowPlaying != null) {
                            RingtonesActivity.mediaController.setCanHide(true);
                            RingtonesActivity.mediaController.hide();
                        }

                        nowPlaying = null;
                        adsManager.showExitFullscreen();
                    }
                })
                .setNegativeButton(R.string.confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Instead of closing, this brings up the home screen as a new task, so
                        // Main stays alive and music keeps playing; the resulting onStop then
                        // posts the playing notification.
                        Intent setIntent = new Intent(Intent.ACTION_MAIN);
                        setIntent.addCategory(Intent.CATEGORY_HOME);
                        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(setIntent);

                    }
                })
                .setIcon(R.drawable.ic_launcher)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DEB", "onResume called on Main TabActivity");
        // Cleared so updateNotificationIfExist stops posting notifications while the activity is
        // in front.
        isRunningInBackground = false;

        // Re-initialized on every resume because onPause and onStop stop the interstitial.
        if (isSCycle) {
            adsManager.initAdmobInterstitial();
            adsManager.initRevmob();
            adsManager.renquestNewAd();
        }

        // These three loads run on every resume, whatever isSCycle is.
        adsManager.loadExitFullScreenIfNotDone();
        adsManager.loadSurpriseLinkIfNotDone();
        adsManager.loadMoreAppsLinkIfNotDone();

        // Removes the playing notification from onStop once the user is back in the app.
        if (manager != null) {
            manager.cancelAll();
        }

        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("DEB", "onPause called on Main TabActivity");

        if (isSCycle) {
            adsManager.stopInterstitialAds();
        }

        super.onPause();

        startAppAd.onPause();
    }

    @Override
    protected void onStop() {
        // Only a player that is actually playing leads to a notification; a paused or idle player
        // leaves nothing posted and isRunningInBackground unchanged.
        if (mp != null) {
            if (mp.isPlaying()) {
                wasPlaying = true;
                if (nowPlaying != null) {
                    startNotification(nowPlaying);
                }
                isRunningInBackground = true;
            }
        }

        Log.d("DEB", "onStop called on Main TabActivity");

        if (isSCycle) {
            adsManager.stopInterstitialAds();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (isSCycle) {
            adsManager.stopInterstitialAds();
        }

        Log.d("DEB", "onDestroy called on Main TabActivity");
        // The same listener instance must be passed with LISTEN_NONE to stop receiving call
        // states.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        Intent service = new Intent(this, CleanupService.class);
        stopService(service);
        super.onDestroy();
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    /**
     * RINGING and OFFHOOK pause a playing mp and set wasPlaying; IDLE restarts only when
     * wasPlaying is set, so a song the user paused stays paused. Example: playing, then RINGING
     * pauses it and sets wasPlaying; OFFHOOK finds it not playing and does nothing; IDLE starts it
     * and clears wasPlaying.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        wasPlaying = true;
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mp != null) {
                    if (wasPlaying) {
                        mp.start();
                        wasPlaying = false;
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        wasPlaying = true;
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Static and built on the application context, because updateNotificationIfExist calls it
     * without an activity. The text is a play symbol plus songName, and auto-cancel removes the
     * notification when it is tapped.
     */
    protected static void startNotification(String songName) {
        notification = new NotificationCompat.Builder(MyApp.getAppContext());
        notification.setContentTitle(MyApp.getAppContext().getString(R.string.app_name));
        notification.setContentText("\u25b6 " + songName);
        notification.setTicker("\u25b6 " + songName);
        notification.setSmallIcon(R.drawable.ic_launcher);
        notification.setAutoCancel(true);

        resultIntent = new Intent(MyApp.getAppContext(), Main.class);
        // CLEAR_TOP with SINGLE_TOP brings the running Main forward instead of stacking a new one
        // when the notification is tapped.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
        // newest one is what a tap opens.
        pIntent = PendingIntent.getActivity(MyApp.getAppContext(), 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notification.setContentIntent(pIntent);
        manager = (NotificationManager) MyApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATIN_ID, notification.build());
    }

    /**
     * Lets code outside this class change the notification text when the song changes while the
     * app is in the background; cancelAll first clears the old notification.
     */
    public static void updateNotificationIfExist(String songName) {
        if (isRunningInBackground) {
            if (manager != null) {
                manager.cancelAll();
            }

            startNotification(songName);
        }
    }

    /**
     * Sends the launcher's install-shortcut broadcast on every onCreate; the shortcut opens
     * SplashActivity, and "duplicate" false asks the launcher not to add a second copy.
     */
    private void createShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName(getPackageName(), SplashActivity.class.getName());

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getApplicationContext().getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.ic_launcher));

        addIntent.putExtra("duplicate", false);

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

    }

    private void setSessionNumber() {
        SharedPreferences prefs = getSharedPreferences("appSettings", MODE_PRIVATE);
        // Defaults to 0, so the first run stores 1.
        int nbSession = prefs.getInt("nbSession", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("nbSession", nbSession + 1);
        // commit writes synchronously, so the new count is saved before onCreate continues.
        editor.commit();
    }

}
