package com.netease.vopen.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.netease.vopen.config.FilePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sizes of texts and images for display.
 */
public class ImageCompressUtil {

    /** Width in pixels that text takes when drawn with paint; null counts as empty. */
    public static float measureTextWidth(Paint paint, String text) {
        if (text == null) {
            return 0;
        }
        return paint.measureText(text);
    }

    /** The image address asking the CDN for a w x h picture. */
    public static String getResizedUrl(String url, int w, int h) {
        return ImageUtils.buildImageUrlDefault(url, w, h);
    }

    /**
     * Writes the image at path as a JPEG under the image directory, scaled down by powers of two
     * until neither side is above maxSide pixels. Returns the new file's path, or null when the
     * image can't be read or written.
     */
    public static String compress(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(FilePaths.imageDir, "compressed_" + System.currentTimeMillis() + ".jpeg");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
