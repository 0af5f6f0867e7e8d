package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash settings; the splash stand-in shows none.
 */
public class SplashConfig {
    public enum Theme {
        USER_DEFINED
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        return this;
    }
}
