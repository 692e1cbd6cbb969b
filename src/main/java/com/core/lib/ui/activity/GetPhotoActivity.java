package com.core.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.base.lib.logger.ILogger;
import com.core.lib.MyApplication;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Asks the system for a picture, from the camera or the gallery, keeps it as a file in the cache
 * dir and hands that file's path to the callback of pickPhoto. A cancelled pick only closes.
 */
public class GetPhotoActivity extends Activity {
    /** The FileProvider declared in the manifest; it serves the cache dir (res/xml/photo_paths). */
    private static final String AUTHORITY = "com.unnamed.app.photos";

    public interface PhotoCallback {
        void onPhoto(String path);
    }

    private static PhotoCallback callback;

    public static void pickPhoto(boolean camera, PhotoCallback photoCallback) {
        callback = photoCallback;
        Context context = MyApplication.getInstance();
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        context.startActivity(new Intent(context, GetPhotoActivity.class).putExtra("camera", camera)
                .putExtra("path", file.getPath()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the system's screen is up: its result still comes here.
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra("camera", false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, new File(getIntent().getStringExtra("path"))))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = getIntent().getStringExtra("path");
        if (resultCode == RESULT_OK && callback != null) {
            try {
                if (!getIntent().getBooleanExtra("camera", false)) {
                    try (Source source = Okio.source(getContentResolver().openInputStream(data.getData()));
                         BufferedSink sink = Okio.buffer(Okio.sink(new File(path)))) {
                        sink.writeAll(source);
                    }
                }
                callback.onPhoto(path);
            } catch (IOException e) {
                ILogger.e("picture not copied: " + e);
            }
        }
        callback = null;
        finish();
    }
}
