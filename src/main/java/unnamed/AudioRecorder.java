package unnamed;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class AudioRecorder {
    private MediaRecorder recorder;
    private boolean recording;
    // for cancels
    public String filePath;
    private String directory;
    public RecordListener listener;

    public interface RecordListener {
        void onRecordStarted();
    }

    public AudioRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * Each call records to a new random-named .aac file. Any previous recorder is reset and
     * released first. mkdir creates only the last directory level. A recorder that fails to start
     * leaves recording false and the listener untold.
     */
    public final void startRecording() {
        this.recording = false;

        final File baseDir = new File(directory);
        if (!baseDir.exists()) {
            baseDir.mkdir();
        }

        String name = AudioRecorder.generateFileName();
        final File outFile = new File(baseDir, name);

        try {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        filePath = outFile.getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.reset();
        recorder.setOutputFile(outFile.getAbsolutePath());
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        recording = true;

        if (this.listener != null) {
            this.listener.onRecordStarted();
        }
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString() + ".aac";
    }

    public final int getAmplitude() {
        if (this.recording) {
            try {
                // Scales peak amplitude so 16384 -> 10 and 32767 -> 19. Returns 1 when not
                // recording or when the read throws.
                return ((recorder.getMaxAmplitude() * 10) / 16384);
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Failures in stop or release are swallowed; release is tried even when stop fails, and the
     * recorder is nulled either way.
     */
    public final void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            try {
                recorder.release();
            } catch (Exception e) {
            }

            recorder = null;
        }
    }

    // If the recording failed and you don't need the file anymore, call discardRecording
    // so that the temp file is deleted too.
    public final void discardRecording() {
        // Stops first so the file is no longer being written before it is deleted.
        stopRecording();

        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }

    }
}
