/*
 * Counts down once a second from the value set with setTime. Each step writes the remaining count
 * plus an optional suffix and passes the count to an optional listener.
 */
package com.core.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that counts down a number of seconds, showing each second left. */
public class ShowTiemTextView extends TextView {

    public interface RemainingTimeListener {
        void onRemainingTime(long remainingTime);
    }

    private int time;
    private long remaining;
    private String timeSuffix = "";
    private RemainingTimeListener remainingTimeListener;
    /**
     * Each run takes off one second and posts itself again only while seconds remain, so starting
     * from 3 the view shows 3, then 2, 1 and 0, and then stops.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            setText(remaining + timeSuffix);
            if (remainingTimeListener != null) {
                remainingTimeListener.onRemainingTime(remaining);
            }
            if (remaining > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public ShowTiemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int seconds) {
        time = seconds;
    }

    public void setTimeSuffix(String suffix) {
        timeSuffix = suffix;
    }

    public void setRemainingTimeListener(RemainingTimeListener listener) {
        remainingTimeListener = listener;
    }

    public void startCountdown() {
        // Any pending tick is removed first, so restarting never runs two countdowns at once.
        removeCallbacks(tick);
        remaining = time;
        setText(remaining + timeSuffix);
        postDelayed(tick, 1000);
    }

    public void stopCountdown() {
        removeCallbacks(tick);
    }
}
