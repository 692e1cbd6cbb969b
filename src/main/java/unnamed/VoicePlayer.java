package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

/**
 * Plays a voice message while its icon runs through the given frames; when the voice stops the
 * icon rests on the last frame.
 */
public class VoicePlayer {

    public static class Source {
        final String url;
        final ImageView imageView;
        final List<Drawable> frames;

        public Source(String url, ImageView imageView, List<Drawable> frames) {
            this.url = url;
            this.imageView = imageView;
            this.frames = frames;
        }
    }

    /** A voice to play from startMs; onFinished, if any, runs when it stops. */
    public static class Request {
        final int startMs;
        final Source source;
        final Runnable onFinished;

        public Request(int startMs, Source source, Runnable onFinished) {
            this.startMs = startMs;
            this.source = source;
            this.onFinished = onFinished;
        }
    }

    public static void play(Request request) {
        Source source = request.source;
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : source.frames) {
            animation.addFrame(frame, 300);
        }
        animation.setOneShot(false);
        source.imageView.setImageDrawable(animation);
        animation.start();
        AudioPlayerManager.getInstance().play(source.url, request.startMs, () -> {
            animation.stop();
            source.imageView.setImageDrawable(source.frames.get(source.frames.size() - 1));
            if (request.onFinished != null) {
                request.onFinished.run();
            }
        });
    }
}
