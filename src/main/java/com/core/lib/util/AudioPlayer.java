package com.core.lib.util;

import android.media.MediaPlayer;

import com.base.lib.logger.ILogger;

/** Plays one sound at a time (a file path or a URL), once or looping, until destroyed. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Stops what plays and starts the sound as soon as it is ready. */
    public void play(String url, boolean loop) {
        destroy();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setLooping(loop);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            ILogger.e("AudioPlayer play " + url + ": " + e);
            destroy();
        }
    }

    /** Stops and frees the player. */
    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
