package com.melsaro.learn.turkish.language.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melsaro.learn.turkish.language.Main;

/**
 * Runs while the app runs. When the user removes the app's task it cancels the app's notifications
 * and releases the player, then stops.
 */
public class CleanupService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (Main.mp != null) {
            Main.mp.release();
            Main.mp = null;
        }
        stopSelf();
    }
}
