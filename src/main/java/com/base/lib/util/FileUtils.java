package com.base.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    /** The app's cache folder on external storage when it is mounted, else the internal one. */
    public static File getDiskCacheDir(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /** The file's bytes as base64, as the server takes uploads. */
    public static String readBase64(String path) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return source.readByteString().base64();
        }
    }

    /** The last segment of a path or URL. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
