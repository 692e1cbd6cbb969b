package unnamed;

import android.media.MediaPlayer;

/** The one player of voice messages: starting a voice stops the one playing. */
public class AudioPlayerManager {
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    private MediaPlayer player;
    private Runnable onStop;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /** True from the start of a voice until it ends or is released. */
    public boolean isPlaying() {
        return player != null;
    }

    /** Plays url from startMs; onStop runs when it ends, fails or is released with release(true). */
    public void play(String url, int startMs, Runnable onStop) {
        release(true);
        this.onStop = onStop;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.seekTo(startMs);
            mp.start();
        });
        player.setOnCompletionListener(mp -> release(true));
        player.setOnErrorListener((mp, what, extra) -> {
            release(true);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            release(true);
        }
    }

    /** Stops and frees the player; with notify, the voice's onStop runs. */
    public void release(boolean notify) {
        if (player != null) {
            player.release();
            player = null;
        }
        Runnable stopped = onStop;
        onStop = null;
        if (notify && stopped != null) {
            stopped.run();
        }
    }
}
