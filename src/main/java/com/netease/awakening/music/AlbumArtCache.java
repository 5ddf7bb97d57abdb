/*
 * Keeps the art of each url as a pair of bitmaps, a large image and a small icon, in one
 * byte-bounded LRU cache shared by the whole process. fetch answers from the cache when it can.
 * Otherwise it downloads and rescales on the AsyncTask thread pool, stores the pair and reports
 * back on the main thread through a FetchListener.
 */
package com.netease.awakening.music;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;

import com.netease.awakening.music.utils.BitmapHelper;

/**
 * Downloads album art once and keeps a big image and a small icon of it in memory.
 */
public final class AlbumArtCache {
    private static final int MAX_CACHE_SIZE = 12 * 1024 * 1024;
    private static final int MAX_ART_WIDTH = 800;
    private static final int MAX_ART_HEIGHT = 480;
    private static final int MAX_ART_WIDTH_ICON = 128;
    private static final int MAX_ART_HEIGHT_ICON = 128;
    /**
     * Positions of the big image and the icon inside each cached two-element array.
     */
    private static final int BIG_BITMAP_INDEX = 0;
    private static final int ICON_BITMAP_INDEX = 1;

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    private final LruCache<String, Bitmap[]> mCache;

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    private AlbumArtCache() {
        // Cache budget in bytes is the smaller of 12 MiB and a quarter of the heap limit, so a 32
        // MiB heap gives 8 MiB; the inner min keeps the long from overflowing the int cast.
        int maxSize = Math.min(MAX_CACHE_SIZE, (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 4));
        mCache = new LruCache<String, Bitmap[]>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap[] value) {
                // Charges each entry the bytes of both bitmaps, so the budget counts bytes, not
                // entries; both array slots must be non-null.
                return value[BIG_BITMAP_INDEX].getByteCount() + value[ICON_BITMAP_INDEX].getByteCount();
            }
        };
    }

    public Bitmap getBigImage(String artUrl) {
        // Returns null for a null url or a miss and never starts a download.
        Bitmap[] result = artUrl == null ? null : mCache.get(artUrl);
        return result == null ? null : result[BIG_BITMAP_INDEX];
    }


    /**
     * A cached url answers at once; otherwise the art is downloaded in the background and the
     * listener is told on the main thread.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        if (artUrl == null || artUrl.length() == 0) {
            listener.onError(artUrl, new IllegalArgumentException("no art url"));
            return;
        }
        Bitmap[] bitmap = mCache.get(artUrl);
        if (bitmap != null) {
            listener.onFetched(artUrl, bitmap[BIG_BITMAP_INDEX], bitmap[ICON_BITMAP_INDEX]);
            return;
        }
        // Runs on the shared thread pool, so several downloads can proceed at once; onPostExecute
        // is delivered on the main thread.
        new AsyncTask<Void, Void, Bitmap[]>() {
            private Exception mError;

            @Override
            protected Bitmap[] doInBackground(Void[] objects) {
                try {
                    Bitmap bitmap = BitmapHelper.fetchAndRescaleBitmap(artUrl, MAX_ART_WIDTH, MAX_ART_HEIGHT);
                    // A null bitmap is not cached, and onPostExecute then reports an
                    // IllegalStateException.
                    if (bitmap == null) {
                        return null;
                    }
                    Bitmap icon = BitmapHelper.scaleBitmap(bitmap, MAX_ART_WIDTH_ICON, MAX_ART_HEIGHT_ICON);
                    Bitmap[] bitmaps = new Bitmap[]{bitmap, icon};
                    mCache.put(artUrl, bitmaps);
                    return bitmaps;
                } catch (Exception e) {
                    // Kept for onPostExecute, which reads it on the main thread to report the
                    // cause.
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                if (bitmaps == null) {
                    listener.onError(artUrl, mError != null ? mError : new IllegalStateException("no bitmap"));
                } else {
                    listener.onFetched(artUrl, bitmaps[BIG_BITMAP_INDEX], bitmaps[ICON_BITMAP_INDEX]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * onError does nothing by default, so a listener that ignores failures only implements
     * onFetched.
     */
    public static abstract class FetchListener {
        public abstract void onFetched(String artUrl, Bitmap bigImage, Bitmap iconImage);

        public void onError(String artUrl, Exception e) {
        }
    }
}
