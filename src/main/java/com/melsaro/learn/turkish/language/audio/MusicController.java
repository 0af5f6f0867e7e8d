/*
 * A MediaController that acts as its own control interface and forwards every call to the shared
 * Main.mp, using Main.nowPlaying to decide whether length and position mean anything. With no
 * player, the calls do nothing or return 0. Hide requests are dropped until setCanHide(true).
 */
package com.melsaro.learn.turkish.language.audio;

import android.content.Context;
import android.widget.MediaController;

import com.melsaro.learn.turkish.language.Main;

/**
 * The lessons' media controller. It drives Main.mp and keeps showing until setCanHide(true) lets
 * it hide.
 */
public class MusicController extends MediaController implements MediaController.MediaPlayerControl {
    private boolean canHide = false;

    public MusicController(Context context) {
        super(context);
        // Registering itself makes the bar's buttons and seek bar call the methods below.
        setMediaPlayer(this);
    }

    public void setCanHide(boolean canHide) {
        this.canHide = canHide;
    }

    @Override
    public void hide() {
        // While the flag is false, every hide request is ignored, whether it comes from the app or
        // from the base class.
        if (canHide) {
            super.hide();
        }
    }

    @Override
    public void start() {
        if (Main.mp != null) {
            Main.mp.start();
        }
    }

    @Override
    public void pause() {
        if (Main.mp != null) {
            Main.mp.pause();
        }
        // paused by the user: the end of a call must not start it again
        Main.wasPlaying = false;
    }

    @Override
    public int getDuration() {
        // A player can exist with nothing loaded, for example a fresh MediaPlayer while
        // Main.nowPlaying is null. Both must be present before the player is asked; otherwise the
        // result is 0.
        return Main.mp != null && Main.nowPlaying != null ? Main.mp.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return Main.mp != null && Main.nowPlaying != null ? Main.mp.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (Main.mp != null) {
            Main.mp.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return Main.mp != null && Main.mp.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return Main.mp != null ? Main.mp.getAudioSessionId() : 0;
    }
}
