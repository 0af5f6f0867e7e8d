package com.melsaro.learn.turkish.language;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
