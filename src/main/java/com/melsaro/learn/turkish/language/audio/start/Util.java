/*
 * Builds the lesson list from a bundled JSON array and takes each favourite mark from the
 * "favorites" preferences, looked up by lesson name. It also offers two content-URI helpers: one
 * only checks whether a URI opens, the other decodes it to a bitmap.
 */
package com.melsaro.learn.turkish.language.audio.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melsaro.learn.turkish.language.audio.direct.SongInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class Util {
    /**
     * Reads the lessons that ship in assets/lessons.json, each with its stored favourite mark.
     */
    public ArrayList<SongInfo> getAllSongFromJson(Context context) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        SharedPreferences favorites = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
        try {
            InputStream in = context.getAssets().open("lessons.json");
            // The \\A delimiter makes the whole stream one token. An empty file has no token, so
            // next() throws and the list comes back empty.
            JSONArray lessons = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                String name = lesson.getString("name");
                // Two lessons with the same name share one stored mark.
                songs.add(new SongInfo(name, lesson.getString("url"), favorites.getBoolean(name, false)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Whether the URI can still be opened.
     */
    public static boolean checkUriExists(Context context, Uri uri) {
        try {
            context.getContentResolver().openInputStream(uri).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null for data it cannot decode, and the finally block closes
            // the stream in that case too.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
