package com.core.lib.ui.widget.recorder;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

import unnamed.AudioRecorder;
import unnamed.R;

/**
 * Hold to talk: pressing records (into the cache folder "voice"), releasing hands the whole
 * seconds and the file to the listener. Under a second the file is dropped and 0 seconds without
 * a file are handed over; a cancelled press drops the recording.
 */
public class AudioRecorderButton extends Button {
    private final AudioRecorder recorder;
    private AudioFinishRecorderListener listener;
    private long startTime;

    public interface AudioFinishRecorderListener {
        void onFinish(int seconds, String filePath);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorder = new AudioRecorder(new File(context.getCacheDir(), "voice").getAbsolutePath());
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = SystemClock.elapsedRealtime();
                recorder.startRecording();
                setText(R.string.str_release_to_send);
                return true;
            case MotionEvent.ACTION_UP:
                recorder.stopRecording();
                setText(R.string.str_hold_to_talk);
                int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                if (seconds <= 0) {
                    recorder.discardRecording();
                }
                if (listener != null) {
                    listener.onFinish(seconds, recorder.filePath);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                recorder.discardRecording();
                setText(R.string.str_hold_to_talk);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
