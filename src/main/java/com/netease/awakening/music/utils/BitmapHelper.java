/*
 * Decodes and downsizes artwork bitmaps. A network image is read twice through one marked,
 * buffered stream: once for its size and once for its pixels. A failure in that sequence falls
 * back to the bundled notification icon.
 */
package com.netease.awakening.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapHelper {

    private static final String TAG = "BitmapHelper";
    private static final int MAX_READ_LIMIT_PER_IMG = 1 * 1024 * 1024;

    /**
     * Scales by the smaller of the two ratios to keep the aspect ratio, e.g. fitting 400x200 into
     * 100x100 uses 0.25 and gives 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        double scaleFactor = Math.min(
                ((double) maxWidth) / src.getWidth(),
                ((double) maxHeight) / src.getHeight());
        return Bitmap.createScaledBitmap(src,
                (int) (src.getWidth() * scaleFactor),
                (int) (src.getHeight() * scaleFactor), false);
    }

    public static Bitmap scaleBitmap(int scaleFactor, InputStream is) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        return bitmap;
    }

    /**
     * Reads only the header and returns an integer downsampling factor, e.g. 800x600 toward
     * 200x200 gives min(4, 3) = 3. The stream is left advanced, so the caller must rewind it.
     */
    public static int findScaleFactor(int targetWidth, int targetHeight, InputStream is) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

        int bmpWidth = bmpFactoryOptions.outWidth;
        int bmpHeight = bmpFactoryOptions.outHeight;

        return Math.min(bmpWidth / targetWidth, bmpHeight / targetHeight);
    }

    /**
     * A malformed uri throws before the try block, so it propagates instead of falling back to the
     * icon.
     */
    public static Bitmap fetchAndRescaleBitmap(String uri, int width, int height) throws IOException {
        URL url = new URL(uri);
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(urlConnection.getInputStream());
            // The mark lets the size pass be rewound. If more than 1 MB is read before reset,
            // reset can throw, and the fallback icon is returned.
            is.mark(MAX_READ_LIMIT_PER_IMG);
            int scaleFactor = findScaleFactor(width, height, is);
            is.reset();
            bitmap = scaleBitmap(scaleFactor, is);
        } catch (Exception e) {
            Context packageContext = AudioManager.getInstance().getAppContext();
            bitmap = BitmapFactory.decodeResource(packageContext.getResources(),
                    R.drawable.ic_notification);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return bitmap;
    }
}
