package com.melsaro.learn.turkish.language;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs with no activity at hand.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
