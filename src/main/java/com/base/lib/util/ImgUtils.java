/*
 * Every view load sets the placeholder at once, tags the view with the URL and, for a non-empty
 * URL, runs fetch on ThreadPool, then posts the result to the main thread. fetch decodes a local
 * file for any string not starting with http and otherwise downloads with OkHttp. It returns null
 * on any failure, and then the placeholder stays. An optional Shape turns the bitmap into a
 * rounded or circular drawable before it is set. getBitmap and getCircleBitmap skip the view and
 * hand the bitmap to a callback instead.
 */
package com.base.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.R;
import unnamed.ThreadPool;

/**
 * Loads images from a URL or a file path into image views, plain, rounded or round; until the
 * image comes, and for an empty URL or a failed load, the view shows the placeholder, else
 * default_avatar.
 */
public class ImgUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Views and callbacks are touched only through this main-thread handler, since fetch runs on
     * pool threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DownloadBitmap {
        void downloadBitmap(Bitmap bitmap);
    }

    /**
     * Wraps a loaded bitmap for display; a null Shape sets the bitmap unchanged.
     */
    private interface Shape {
        Drawable make(Bitmap bitmap);
    }

    public static void load(Context context, String url, ImageView imageView) {
        into(context, url, imageView, 0, null);
    }

    public static void load(Context context, String url, ImageView imageView, int width, int height) {
        into(context, url, imageView, 0, null);
    }

    public static void loadRoundedCorners(Context context, String url, ImageView imageView, int corner) {
        // corner goes to setCornerRadius as a radius in pixels.
        into(context, url, imageView, 0, bitmap -> rounded(context, bitmap, corner));
    }

    public static void loadRoundedCorners(Context context, String url, ImageView imageView, int corner, int width, int height) {
        into(context, url, imageView, 0, bitmap -> rounded(context, bitmap, corner));
    }

    public static void loadRoundedCorners(Context context, String url, ImageView imageView, int placeholderRes, int corner, int width, int height) {
        into(context, url, imageView, placeholderRes, bitmap -> rounded(context, bitmap, corner));
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        into(context, url, imageView, 0, bitmap -> {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            return drawable;
        });
    }

    /** Hands the image to the callback on the main thread; null when it can't be had. */
    public static void getBitmap(String url, DownloadBitmap callback) {
        ThreadPool.execute(() -> {
            Bitmap bitmap = fetch(url);
            MAIN.post(() -> callback.downloadBitmap(bitmap));
        });
    }

    /** Hands the image, cut to a circle, to the callback; null when it can't be had. */
    public static void getCircleBitmap(String url, DownloadBitmap callback) {
        getBitmap(url, bitmap -> {
            Bitmap circle = null;
            if (bitmap != null) {
                // The circle uses the shorter side: a 300x200 bitmap gives a 200x200 result of
                // radius 100 centered at (100,100). The source is drawn at 0,0, so its left 200
                // columns show.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(circle);
                // The circle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels only
                // where the circle is, so the two draws must stay in this order.
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
                paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
            callback.downloadBitmap(circle);
        });
    }

    private static Drawable rounded(Context context, Bitmap bitmap, int corner) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(corner);
        return drawable;
    }

    private static void into(Context context, String url, ImageView imageView, int placeholderRes, Shape shape) {
        // Set before the load starts so a reused view drops its previous image at once; 0 picks
        // default_avatar.
        imageView.setImageResource(placeholderRes != 0 ? placeholderRes : R.drawable.default_avatar);
        // The tag marks the latest request for this view, and delivery is checked against it.
        imageView.setTag(url);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ThreadPool.execute(() -> {
            Bitmap bitmap = fetch(url);
            MAIN.post(() -> {
                // A view reused for another URL while this one loaded has a different tag, so the
                // stale bitmap is dropped.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    if (shape == null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(shape.make(bitmap));
                    }
                }
            });
        });
    }

    private static Bitmap fetch(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Anything not starting with http is taken as a file path; decodeFile yields null for a
        // missing or unreadable file.
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url);
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
