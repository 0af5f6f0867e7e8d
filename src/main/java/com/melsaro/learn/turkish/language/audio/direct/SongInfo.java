package com.melsaro.learn.turkish.language.audio.direct;

import android.content.Context;
import android.net.Uri;

import com.melsaro.learn.turkish.language.MyApp;

import java.io.File;

/**
 * One lesson: its name, the address of its audio and whether it is a favourite.
 */
public class SongInfo {
    private final String name;
    private final String url;
    private boolean favorite;

    public SongInfo(String name, String url, boolean favorite) {
        this.name = name;
        this.url = url;
        this.favorite = favorite;
    }

    public SongInfo(SongInfo si) {
        this(si.name, si.url, si.favorite);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Stores the mark under the lesson's name so that it survives a restart.
     */
    public void setFavorite(Context context, boolean favorite) {
        this.favorite = favorite;
        context.getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putBoolean(name, favorite).commit();
    }

    /**
     * Where a download puts the lesson: the app's external files, under the address's file name.
     */
    public String getFileName() {
        return Uri.parse(url).getLastPathSegment();
    }

    public File getFile() {
        return new File(MyApp.getAppContext().getExternalFilesDir(null), getFileName());
    }

    public boolean isDownloaded() {
        return getFile().exists();
    }
}
