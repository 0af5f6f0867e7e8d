package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash settings: holds the theme and the custom screen's layout.
 */
public class SplashConfig {
    public enum Theme {
        USER_DEFINED
    }

    private Theme theme;
    private int customScreen;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        this.customScreen = layoutId;
        return this;
    }
}
