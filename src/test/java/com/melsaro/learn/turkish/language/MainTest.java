/*
 * Robolectric tests that launch Main with its tab host and act through the row buttons, tab
 * buttons, dialogs and lifecycle calls a user would trigger. They check the static state on Main
 * and RingtonesActivity, and the shadowed notification, telephony, download and log services. The
 * launch method resets those statics, builds Main through a controller that tests later drive
 * through pause, stop, restart and destroy, and gives every lesson URL a 1000 ms fake duration.
 * Work that Main posts runs only when the main looper is advanced, so tests call idle after each
 * action. They idle past 1000 ms whenever a lesson has to finish.
 */
package com.melsaro.learn.turkish.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.webkit.WebView;

import com.melsaro.learn.turkish.language.audio.FavoritesActivity;
import com.melsaro.learn.turkish.language.audio.ListContactsAdapter;
import com.melsaro.learn.turkish.language.audio.RingtonesActivity;
import com.melsaro.learn.turkish.language.audio.direct.Contact;
import com.melsaro.learn.turkish.language.audio.direct.SongInfo;
import com.melsaro.learn.turkish.language.service.CleanupService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does, driven through Main and its tabs as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Application app;
    /**
     * Kept so tests can send Main to the background and back, or destroy it, after setup.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void launch() {
        // the app's statics outlive a test: start each one as a new process would
        Main.mp = new MediaPlayer();
        Main.nowPlaying = null;
        Main.manager = null;
        Main.isRunningInBackground = false;
        Main.wasPlaying = false;
        RingtonesActivity.mediaController = null;
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so Main's tabs, lists and listeners exist before
        // any test body runs.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        for (SongInfo si : Main.listSong) {
            // Duration 1000 ms with no preparation delay: a lesson is prepared as soon as the
            // looper idles, and it completes once 1000 ms of looper time pass, which is why tests
            // idle 1100 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(si.getUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private Activity tab(int index) {
        // Switching tabs only schedules the tab activity's start; the zero idle runs it before the
        // current activity is read.
        main.getTabHost().setCurrentTab(index);
        idle(0);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static void idle(long millis) {
        // Advances the paused main looper clock by the given time and runs every task due by then;
        // zero runs only what is already due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView list(Activity tab) {
        return (ListView) tab.findViewById(R.id.list);
    }

    /** Clicks the view with the given id in the row of the tab's list. */
    private static void click(Activity tab, int row, int id) {
        ListView list = list(tab);
        // Asks the adapter for a fresh row with no recycled view rather than a laid-out child, so
        // this works before the ListView has drawn anything. The click reaches whatever listener
        // getView bound to that row.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
        idle(0);
    }

    private static List<String> names(Activity tab) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list(tab).getAdapter().getCount(); i++) {
            // Every item is cast to SongInfo, so this helper fits only lists of lessons.
            names.add(((SongInfo) list(tab).getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private String notificationText() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Reads only the first posted notification and returns null when none is posted, so tests
        // can assert it was cancelled.
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void play(int row) {
        // Always goes through the lessons tab first, so row numbers index the full lesson list.
        click(tab(0), row, R.id.play);
    }

    @Test
    public void splashOpensMainWithItsFourTabsAndTheLessons() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Splash must hand over to Main and finish itself.
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TabWidget tabs = main.getTabWidget();
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString();
        }
        assertEquals(Arrays.asList("Ringtones", "Favorites", "Downloads", "Translate"), Arrays.asList(titles));
        assertEquals(4, names(tab(0)).size());
        // Launching Main starts CleanupService.
        assertEquals(CleanupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The first broadcast sent must be a launcher shortcut request whose target opens the
        // splash screen.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aLessonPlaysWithTheControllerAndTheNextOneFollows() {
        play(1);
        // Lets the zero-delay preparation finish so playback has started before the checks.
        idle(0);
        assertTrue(Main.mp.isPlaying());
        assertEquals("Lesson 2: Numbers", Main.nowPlaying);
        // The position is the zero-based row index, so row 1 gives 1.
        assertEquals(1, Main.nowPlayingPosition);
        assertTrue(RingtonesActivity.mediaController.isShowing());

        // 1100 ms passes the 1000 ms duration, so completion fires and playback moves on to index
        // 2.
        idle(1100);
        assertEquals(2, Main.nowPlayingPosition);
        assertTrue(Main.mp.isPlaying());

        // the last lesson ends the playing
        play(3);
        // Index 3 is the fourth and last lesson, so completion leaves the position at 3 rather
        // than wrapping to 0.
        idle(1100);
        assertEquals(3, Main.nowPlayingPosition);
        assertFalse(Main.mp.isPlaying());
    }

    @Test
    public void playingInTheBackgroundShowsTheLessonInANotification() {
        play(0);
        idle(0);
        // Pausing and stopping Main puts it in the background, which is when the notification with
        // the play mark appears.
        controller.pause().stop();
        assertEquals("\u25b6 Lesson 1: Greetings", notificationText());
        assertEquals(Main.class.getName(),
                shadowOf(Main.notification.build().contentIntent).getSavedIntent().getComponent().getClassName());

        idle(1100);
        // The notification follows the lesson that autoplay moved to.
        assertEquals("\u25b6 Lesson 2: Numbers", notificationText());

        controller.restart().start().resume();
        // Returning to the foreground removes the notification.
        assertNull(notificationText());
    }

    @Test
    public void aCallPausesTheLessonAndTheIdleLineResumesIt() {
        play(0);
        idle(0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The checks come straight after setCallState with no idle, so the call-state listener
        // must react within that call.
        assertFalse(Main.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Main.mp.isPlaying());

        // a lesson that the user paused stays paused when a later call ends
        RingtonesActivity.mediaController.pause();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(Main.mp.isPlaying());

        // so does one that played in the background before the user paused it
        RingtonesActivity.mediaController.start();
        // A background and foreground round trip while playing, then a user pause; an off-hook
        // call that ends must still leave the lesson paused.
        controller.pause().stop().restart().start().resume();
        RingtonesActivity.mediaController.pause();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(Main.mp.isPlaying());
    }

    @Test
    public void closingMainStopsTheTabsBannerRefreshThreads() throws Exception {
        // Threads alive before tabs 1 and 2 start, so only threads those tabs create are picked up
        // below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tab(1);
        tab(2);
        List<Thread> refresh = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "pool-" is the name prefix of the default executor thread factory.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                refresh.add(thread);
            }
        }
        assertFalse(refresh.isEmpty());
        controller.pause().stop().destroy();
        for (Thread thread : refresh) {
            // Bounded wait; destroying Main must let each refresh thread end within two seconds.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void favouritesAreMarkedListedUnmarkedAndKept() {
        click(tab(0), 0, R.id.favorite);
        click(tab(0), 2, R.id.favorite);
        Activity favorites = tab(1);
        // Favourites keep the lessons' original order, not the order they were marked.
        assertEquals(Arrays.asList("Lesson 1: Greetings", "Lesson 3: Days of the week"), names(favorites));

        // Unmarking from the favourites tab removes the row at once.
        click(favorites, 0, R.id.favorite);
        assertEquals(Arrays.asList("Lesson 3: Days of the week"), names(favorites));

        // A second launch must still see the marks, so they outlive a single Main.
        Robolectric.buildActivity(Main.class).setup();
        assertFalse(Main.listSong.get(0).isFavorite());
        assertTrue(Main.listSong.get(2).isFavorite());
    }

    @Test
    public void aFavouriteDownloadsIntoTheFilesThatTheDownloadsTabShows() {
        // Lesson 2 is the only favourite, so it becomes row 0 of the favourites tab.
        click(tab(0), 1, R.id.favorite);
        click(tab(1), 0, R.id.download);
        SongInfo lesson = Main.listSong.get(1);
        DownloadManager.Request request = shadowOf(FavoritesActivity.mgr).getRequest(0);
        assertEquals(Uri.parse(lesson.getUrl()), shadowOf(request).getUri());
        // The request fetches the lesson URL into the same file the downloads tab reads.
        assertEquals(Uri.fromFile(lesson.getFile()), shadowOf(request).getDestination());
    }

    @Test
    public void theDownloadsTabPlaysAndDeletesADownloadedLesson() throws Exception {
        SongInfo lesson = Main.listSong.get(2);
        // An empty file stands in for a finished download at the lesson's path.
        new FileOutputStream(lesson.getFile()).close();
        // Playback from this tab uses the local path, so that path needs its own duration entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.getFile().getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity downloads = tab(2);
        assertEquals(Arrays.asList(lesson.getName()), names(downloads));

        click(downloads, 0, R.id.play);
        idle(0);
        // The player's source is the file path, not the URL.
        assertEquals(DataSource.toDataSource(lesson.getFile().getPath()), shadowOf(Main.mp).getDataSource());

        click(downloads, 0, R.id.delete);
        assertFalse(lesson.getFile().exists());
        // Deleting removes both the file and the row.
        assertEquals(0, names(downloads).size());
    }

    @Test
    public void theTabButtonsSwitchTabs() {
        tab(0).findViewById(R.id.favorite_list).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());
        tab(1).findViewById(R.id.download_list).performClick();
        assertEquals(2, main.getTabHost().getCurrentTab());
        tab(2).findViewById(R.id.main_list).performClick();
        assertEquals(0, main.getTabHost().getCurrentTab());
        tab(2).findViewById(R.id.favorite_list).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());
        // The translator button moves to the fourth tab, whose content is a WebView loading the
        // translator URL.
        tab(1).findViewById(R.id.translator_button).performClick();
        idle(0);
        Activity translate = main.getLocalActivityManager().getCurrentActivity();
        WebView web = (WebView) ((android.view.ViewGroup) translate.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.translator_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPickedBackgroundShowsInTheListsAndAMissingOneGivesSplash2() throws Exception {
        Activity downloads = tab(2);
        Activity favorites = tab(1);
        // The settings button opens SettingsActivity, which is then built from that same intent.
        favorites.findViewById(R.id.settingsButton).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        File image = new File(app.getCacheDir(), "picked.png");
        // A 7 by 5 image, so its width tells the picked background apart from the 64-wide
        // fallback.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the settings content launches a picker for a result, answered here with the
        // image's URI.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle(0);
        assertEquals(7, backgroundWidth(favorites));
        // One pick sets the background of both lists already open.
        assertEquals(7, backgroundWidth(downloads));

        // A cancelled pick leaves the stored URI as it was.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Uri.fromFile(image).toString(),
                app.getSharedPreferences("appSettings", Context.MODE_PRIVATE).getString("backgroundUri", null));

        image.delete();
        // With the file deleted, the refresh broadcast makes the lists fall back to the 64-wide
        // image.
        app.sendBroadcast(new Intent("REFRESH_BACKGROUND_IMAGE"));
        idle(0);
        assertEquals(64, backgroundWidth(favorites));
    }

    private static int backgroundWidth(Activity tab) {
        // Assumes the list background is a BitmapDrawable.
        return ((BitmapDrawable) list(tab).getBackground()).getBitmap().getWidth();
    }

    @Test
    public void everySecondLaunchIsOnTheCycleAndBringsTheSettingsInterstitial() {
        assertFalse(Main.isSCycle);
        // The launch in setup was off the cycle; this second one is on it.
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(Main.isSCycle);

        tab(1).findViewById(R.id.settingsButton).performClick();
        ShadowLog.clear();
        // No ad log yet at 900 ms, but one by 1100 ms, so the interstitial is shown after a delay
        // between those two points.
        idle(900);
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        idle(200);
        assertEquals("showAd: no ad loaded", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
    }

    @Test
    public void yesOnTheExitDialogTearsDownAndClosesTheApp() {
        play(0);
        idle(0);
        // Held here because confirming exit sets Main.mp to null.
        MediaPlayer player = Main.mp;
        tab(0).onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // Yes releases the player, clears the static, stops CleanupService, hides the controller
        // and finishes Main.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(Main.mp);
        assertEquals(CleanupService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(RingtonesActivity.mediaController.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noOnTheExitDialogGoesHomeAndKeepsTheAppRunning() {
        tab(1).onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent home = shadowOf(app).getNextStartedActivity();
        // No starts the home screen instead of finishing Main.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void removingTheTaskCancelsTheNotificationAndReleasesThePlayer() {
        play(0);
        idle(0);
        controller.pause().stop();
        MediaPlayer player = Main.mp;
        // A null intent is passed; removing the task must cancel the background notification and
        // release the player.
        Robolectric.buildService(CleanupService.class).create().get().onTaskRemoved(null);
        assertNull(notificationText());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(Main.mp);
    }

    @Test
    public void theContactsAdapterShowsEachName() {
        ListContactsAdapter adapter = new ListContactsAdapter(app, 0,
                new ArrayList<Contact>(Arrays.asList(new Contact("Ayşe"), new Contact("Mehmet"))));
        // The adapter is built with resource id 0, and each row it returns is itself a TextView
        // showing the contact's name.
        assertEquals("Mehmet", ((TextView) adapter.getView(1, null, null)).getText().toString());
    }
}
