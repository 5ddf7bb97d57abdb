package com.netease.vopen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the first-generation screens' course pictures into their image views (through Glide).
 */
public class BaseImageDownloader {

    /** How a picture is loaded; CORRECT loads each off the main thread and keeps it to its view. */
    public enum Mode {CORRECT}

    private final Context context;
    private Mode mode = Mode.CORRECT;
    private int width;
    private int height;

    /** loading: a picture shown until the course's arrives, or null. */
    public BaseImageDownloader(Context context, Bitmap loading) {
        this.context = context;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Loads url into view at width x height px (0 keeps the picture's own size). */
    public void download(String url, ImageView view, int width, int height) {
        if (url == null || url.length() == 0) {
            view.setImageDrawable(null);
            return;
        }
        if (width > 0 && height > 0) {
            Glide.with(context).load(url).override(width, height).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    /** Size (dp) the next downloads are shown at; scale "Y" or "N" (both keep the size asked for). */
    public void setBitmapWandH(int width, int height, String scale) {
        float density = context.getResources().getDisplayMetrics().density;
        this.width = Math.round(width * density);
        this.height = Math.round(height * density);
    }

    /** The thread asking (loads run on Glide's own threads either way). */
    public void setThread(Thread thread) {
    }

    /** Loads url into view at the size set last. */
    public void download(String url, ImageView view) {
        download(url, view, width, height);
    }
}
