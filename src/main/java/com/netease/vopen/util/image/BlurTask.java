package com.netease.vopen.util.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Blurs a bitmap off the main thread to the given size and hands the result to its callback on the
 * main thread.
 */
public class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    private final int width;
    private final int height;
    private final BlurCallback callback;

    public BlurTask(int width, int height, BlurCallback callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public void blur(Bitmap bitmap) {
        execute(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        return ImageUtils.blurBitmap(bitmaps[0], width, height);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            callback.onBlurred(result);
        }
    }
}
