/*
 * Static image helpers: resized-image URLs, sampled decoding of files, resources and content URIs,
 * EXIF rotation, blurring, text measuring and JPEG output. The file decoders share one pattern: a
 * bounds-only pass fills outWidth/outHeight, a sample-size helper turns those into inSampleSize,
 * and a second pass decodes. readExifRotation then feeds rotateBitmap, which copies through
 * createBitmapSafely. View captures and share posters are drawn on the calling thread and handed
 * to BitmapSaveTask or SharePosterTask on a new thread, so a returned path can name a file not yet
 * written. Most failures are printed or swallowed and surface as null, false or an unchanged
 * bitmap.
 */
package com.netease.vopen.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.FilePaths;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.util.device.DeviceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class BitmapUtils {

    /**
     * Matches only plain http URLs on one fixed resize host whose last segment ends in an
     * underscore, four numbers joined by x, and .jpg. buildImageUrl rewrites those numbers in
     * place for such URLs instead of adding a prefix.
     */
    private static Pattern IMAGE_SIZE_PATTERN = Pattern.compile("^http://imgsize\\.ph\\.126\\.net/\\?enlarge=true&imgurl=\\S*_\\d+x\\d+x\\d+x\\d+.jpg$");

    /**
     * Returns "" for a null or empty url. For a URL matching IMAGE_SIZE_PATTERN, everything after
     * the last underscore is replaced, so ..._100x200x1x80.jpg with 300 by 400 becomes
     * ..._300x400x1x95.jpg and quality is not used. Any other URL is appended to
     * ApiUrls.IMAGE_RESIZE_PREFIX with query parameters. Width 300, height 0 and quality 100 give
     * &w=300&f=0&q=100, since non-positive sides are left out.
     */
    public static String buildImageUrl (String url, int width, int height, int quality) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            if (IMAGE_SIZE_PATTERN.matcher(url).matches()) { //符合IMAGE_SIZE_PATTERN的格式
                int index = url.lastIndexOf("_");
                if (index != -1) {
                    sb.append(url.substring(0, index));
                    sb.append("_");
                    sb.append(width).append("x").append(height).append("x1x95.jpg");
                } else {
                    sb.append(url);
                }
            } else {
                sb.append(ApiUrls.IMAGE_RESIZE_PREFIX);
                sb.append(url);
                if (width > 0)
                    sb.append("&w=" + width);
                if (height > 0)
                    sb.append("&h=" + height);
                sb.append("&f=" + 0);
                sb.append("&q=" + quality);
            }
            result = sb.toString();
        }
        return result;
    }

    public static String buildImageUrl (String url, int width, int height) {
        // Same as the four-argument form with quality fixed at 100.
        return buildImageUrl(url, width, height, 100);
    }

    public static String buildScreenImageUrl (String url, int width, int height) {
        // Width and height are taken in dp and converted to device pixels before the URL is built.
        return TextUtils.isEmpty(url) ? "" : BitmapUtils.buildImageUrl(url,
                DeviceUtil.dpToPx(VopenApplicationLike.context(), width), DeviceUtil.dpToPx(VopenApplicationLike.context(), height));
    }

    /**
     * 加载 Bitmap
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        // Returns null when the file can't be opened or read, or when decodeStream can't decode
        // its data. The stream is closed by try-with-resources either way.
        try (FileInputStream fis = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap blurBitmap (Bitmap bitmap, int width, int height) {
        // Defaults: blur radius 15 on a copy reduced eight times in each direction.
        return blurBitmap(bitmap, width, height, 15f, 8f);
    }

    /**
     * Draws source into a bitmap of width/scale by height/scale, so 720 by 1280 with scale 8
     * becomes 90 by 160, then blurs that small copy with StackBlur at the integer part of radius.
     * Returns null for a null or recycled source and for any exception while drawing or blurring.
     * The source itself is only read.
     */
    public static Bitmap blurBitmap (Bitmap source, int width, int height, float radius, float scale) {
        Bitmap bitmap = null;
        if (source != null && !source.isRecycled()) {
            long begin = System.currentTimeMillis();

            float w = width / scale;
            float h = height / scale;

            try {
                // Truncation can give 0 when width or height is below scale; createBitmap then
                // throws, and the catch below turns that into null.
                int iw = (int) w;
                int ih = (int) h;
                bitmap = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The factors map the whole source onto the reduced size, e.g. a 1080-wide source
                // into 90 gives 90/1080 on x. The filter flag smooths the downscale.
                canvas.scale(w / source.getWidth(), h / source.getHeight());
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(source, 0, 0, paint);
                bitmap = StackBlur.blur(bitmap, (int) radius, true);
                Logger.log("blur", "cost " + (System.currentTimeMillis() - begin) + "ms");
            }
            catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }


    /**
     * 根据屏宽调节图片大小.
     */
    public static Bitmap rotateAndFitBitmap(int orientation, Bitmap bitmap) {
        // Rotation is applied first, then one uniform scale. Input wider than tall, measured
        // before rotation, is fitted to DeviceUtil.cachedWidth; other input is fitted to
        // DeviceUtil.cachedHeight. A 2000 by 1000 bitmap with cachedWidth 1080 is scaled by 0.54.
        Matrix matrix = new Matrix();
        if (orientation != 0) {
            matrix.postRotate(orientation);
        }

        if (bitmap.getWidth() > bitmap.getHeight()) {
            float times = (float) DeviceUtil.cachedWidth / (float) bitmap.getWidth();
            matrix.postScale(times, times);
        } else {
            float times = (float) DeviceUtil.cachedHeight / (float) bitmap.getHeight();
            matrix.postScale(times, times);
        }

        // Rotation and scale are applied in one filtered copy. The passed bitmap is recycled right
        // after, so callers must not touch it again.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 回收原图
        bitmap.recycle();
        return rotatedBitmap;
    }


    /**
     * Loads a bitmap from the given URI, downsampled by the larger side
     * divided by 1024.
     *
     * @param context the context.
     * @param uri     the URI to the image.
     * @return the decoded bitmap.
     */
    public static Bitmap loadSampledBitmap(Context context, Uri uri) {
        int sampleSize = 1;
        final float sizeLimit = 1024.0f;
        Bitmap decodedMap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The content stream is opened twice because the bounds-only pass consumes the first
            // one and fills only outWidth and outHeight.
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(is, null, options);
            }

            options.inJustDecodeBounds = false;
            // Integer part of the larger side over 1024: 4000 by 3000 gives 3.9, then 3. Any image
            // up to 2047 on its longest side gives 1 or 0, and the next line clamps that to 1.
            sampleSize = (int) Math.max(options.outHeight / sizeLimit, options.outWidth / sizeLimit);
            options.inSampleSize = sampleSize > 1 ? sampleSize : 1;
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                decodedMap = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            // Failures to open or decode the URI are printed and give null.
            e.printStackTrace();
        }
        return decodedMap;
    }


    /**
     * 解码bitmap并根据最大值 缩放
     *
     * @param filePath 文件路径
     * @param pixel    最大像素
     * @return 解码的图片data
     */
    public static Bitmap decodeScaledBitmap(String filePath, int pixel) {
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, with no alpha.
        return decodeScaledBitmap(filePath, pixel, Bitmap.Config.RGB_565);
    }

    /**
     * 解码bitmap并根据最大值 缩放
     *
     * @param filePath 文件路径
     * @param pixel    如果为0 不进行缩放
     * @return 解码的图片data
     */
    public static Bitmap decodeScaledBitmap(String filePath, int pixel, Bitmap.Config inPreferredConfig) {
        Bitmap bitmap = null;
        // A null path returns null before any decoding.
        if (null == filePath) {
            return bitmap;
        }
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // With pixel 0 inSampleSize keeps its default and the file is decoded at full size.
            // Otherwise the longer side sets the sample size through calculateInSampleSize.
            if (0 != pixel) {
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, option);
                option.inSampleSize = calculateInSampleSize(option, pixel, pixel);
            }
            option.inJustDecodeBounds = false;
            option.inPreferredConfig = inPreferredConfig;
            Bitmap decoded = BitmapFactory.decodeFile(filePath, option);

            // After a full decode, outWidth and outHeight hold the decoded size. If either still
            // exceeds twice pixel, the sample size is recomputed from those values, the first
            // result is recycled and the file is decoded again.
            if (0 != pixel && (option.outHeight > pixel * 2 || option.outWidth > pixel * 2)) {
                option.inSampleSize = calculateInSampleSize(option, pixel, pixel);
                if (decoded != null) {
                    decoded.recycle();
                }
                decoded = BitmapFactory.decodeFile(filePath, option);
            }

            // Rotation is applied last so the result is upright. rotateBitmap hands back decoded
            // itself when the angle is 0.
            int orientation = readExifRotation(filePath);

            bitmap = rotateBitmap(decoded, orientation);

        } catch (OutOfMemoryError ex) {

        }
        // An OutOfMemoryError anywhere above leaves bitmap null, so callers get null rather than
        // the error.
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only the longer side counts, rounded to nearest. 4000 by 3000 against 1000 gives
        // round(4.0) = 4, and 1500 wide against 1000 gives round(1.5) = 2. When neither side
        // exceeds the request the result is 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (height > width) {
                inSampleSize = Math.round((float) height
                        / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static int readExifRotation(String file) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);
        } catch (IOException e) {
        }
        // Unreadable files and missing tags both fall to -1. They map to 0 degrees along with
        // every orientation other than the three quarter-turn rotations, mirrored ones included.
        int orientation = -1;
        if (exif != null) {
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap image, float rotation) {
        // A null image or zero rotation returns the same object with no copy.
        if (image == null || rotation == 0) {
            return image;
        }
        Bitmap modified = null;
        try {
            int w = image.getWidth();
            int h = image.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // On success a new rotated bitmap is returned and the input is not recycled, so the
            // caller then holds both. If the copy fails inside createBitmapSafely, the input
            // itself comes back.
            modified = createBitmapSafely(image, 0, 0, w, h, matrix, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return modified;
    }

    // 创建失败时返回原图
    public static Bitmap createBitmapSafely(Bitmap source, int x, int y,
                                            int width, int height, Matrix m, boolean filter) {
        Bitmap bmp = source;

        // Non-positive width or height skip createBitmap altogether and also return source.
        if (width > 0 && height > 0) {
            try {
                bmp = Bitmap.createBitmap(source, x, y, width, height, m, filter);
            } catch (OutOfMemoryError | IllegalArgumentException e) {
            }

        }

        return bmp;
    }


    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 某一边的要求值为负时，只按另一边计算
        if (reqHeight < 0) {
            // Truncated width ratio: 1080 wide with reqWidth 300 gives 3.
            inSampleSize = (int) ((float) width / (float) reqWidth);
        } else if (reqWidth < 0) {
            // Truncated height ratio: 1920 tall with reqHeight 500 gives 3.
            inSampleSize = (int) ((float) height / (float) reqHeight);
        } else if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final float heightRatio = (float) height / (float) reqHeight;
            final float widthRatio = (float) width / (float) reqWidth;
            // When the two ratios differ by more than a factor of two, half the larger ratio is
            // used, rounded up. Height 4000 and width 1000 against 500 by 500 give ratios 8 and 2,
            // so ceil(4) = 4. Otherwise the smaller ratio is rounded up: 3000 by 2000 against 1000
            // by 1000 gives ratios 3 and 2, so 2.
            if ((heightRatio / widthRatio) > 2 || (widthRatio / heightRatio) > 2) {
                inSampleSize = (int) Math.ceil((heightRatio > widthRatio)
                        ? heightRatio / 2 : widthRatio / 2);
            } else {
                inSampleSize = (int) Math.ceil(heightRatio < widthRatio
                        ? heightRatio : widthRatio);
            }
        }
        return inSampleSize;
    }

    // 根据资源宽度和目标宽度解码缩小后的资源图片
    public static Bitmap decodeResourceScaled(Resources res, int resId, int ow, int oh) {
        // The sample size is the source width divided by ow, in integer division. Example: a
        // resource 1080 wide with ow 360 gives 3. Any ow above the source width gives 0, which the
        // decoder treats as 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass; it fills outWidth without allocating pixels.
        BitmapFactory.decodeResource(res, resId, options);
        // 计算缩放比
        options.inSampleSize = ow > 0 ? options.outWidth / ow : 1;
        /*获取当前需要显示的bitmap
         *options的inJustDecodeBounds指定为false，表示对Bitmap进行解码
         */
        options.inJustDecodeBounds = false;
        // 分配解码用的临时存储区
        options.inTempStorage = new byte[100 * 1024];
        //设置图片颜色的显示模式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置图片资源被系统回收
        options.inPurgeable = true;
        //表示能够共享一个参考输入功能，只有在inPurgeable的值为true有效
        options.inInputShareable = true;
        // Returns null when the resource can't be decoded as a bitmap.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    // 根据指定的图像路径和大小获取缩小并按EXIF旋转后的图片
    public static Bitmap decodeFileScaled(String filePath, int ow, int oh) {
        //根据地址获取到相应的bitmap输入流
        FileInputStream is = null;
        // The stream is opened before any decoding, so a missing or unreadable file returns null
        // at once. The bounds pass below reads by path, which leaves this stream unread for the
        // final decode.
        try {
            is = new FileInputStream(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 计算缩放比
        int rotation = readExifRotation(filePath);
        // The requested sides are passed as (oh, ow) for images turned a quarter and as (ow, oh)
        // otherwise; the bounds are those of the unrotated file.
        if (rotation == 90 || rotation == 270) {
            options.inSampleSize = calculateSampleSize(options, oh, ow);
        } else {
            options.inSampleSize = calculateSampleSize(options, ow, oh);
        }
        /*获取当前需要显示的bitmap
         *options的inJustDecodeBounds指定为false，表示对Bitmap进行解码
         */
        options.inJustDecodeBounds = false;
        // 分配解码用的临时存储区
        options.inTempStorage = new byte[100 * 1024];
        //设置图片颜色的显示模式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置图片资源被系统回收
        options.inPurgeable = true;
        //表示能够共享一个参考输入功能，只有在inPurgeable的值为true有效
        options.inInputShareable = true;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                // The stream is closed even when decoding throws, and the throwable still reaches
                // the caller.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //进行图像旋转
        bitmap = rotateBitmap(bitmap, rotation);
        // A decode failure gives null, which rotateBitmap passes through. For 90 or 270 degrees
        // the returned bitmap has its sides swapped relative to the stored file.
        return bitmap;
    }

    public static String captureViewToFile (View view, Bitmap.Config config, int width, int height) {
        // Uses a white background.
        return captureViewToFile(view, config, width, height, Color.WHITE);
    }

    public static String captureViewToFile (View v, Bitmap.Config config, int width, int height, int bg) {
        // Each call gets a file named after the current time in milliseconds, obtained from
        // FileUtils.getOrCreateFile under Environment.DIRECTORY_PICTURES.
        String path = FileUtils.getOrCreateFile(v.getContext(), Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".jpeg").getAbsolutePath();
        File file = new File(path);
        // For a ScrollView the height argument is replaced by the sum of its children's heights,
        // so the bitmap is as tall as the content rather than the given height.
        if (v instanceof ScrollView) {
            ScrollView view = (ScrollView) v;
            height = 0;
            for (int i = 0; i < view.getChildCount(); i++) {
                height += view.getChildAt(i).getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas c = new Canvas(bitmap);
        // The background is filled before drawing, so areas the view leaves transparent take the
        // bg color.
        c.drawColor(bg);
        v.draw(c);
        // The JPEG is written on a new thread, so the returned path may name a file that is still
        // empty or being written.
        new Thread(new BitmapSaveTask(file, bitmap)).start();
        return path;
    }


    /**
     * 生成分享图片
     * @param qrUrl 二维码地址
     * @param sharedText 分享内容文字
     */
    public static String createSharePoster (final View v, final Bitmap.Config config, final String qrUrl, final String sharedText,
                                            final String fromText) {
        // The file at this path is prepared through StorageUtils.recreateEmptyFile before any
        // drawing. SharePosterTask later opens the same path for writing.
        final String path = FilePaths.imageDir + System.currentTimeMillis() + ".jpeg";
        final File file = new File(path);
        StorageUtils.recreateEmptyFile(file);

        // The view is drawn at its current laid-out size on the calling thread. SharePosterTask
        // takes over this bitmap and recycles it once it is copied into the poster.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

       // Composition and writing run on a new thread, so the returned path can name an empty or
       // partly written file.
       new Thread(new SharePosterTask(path, v, config, sharedText, fromText, bitmap, qrUrl)).start();

        return path;
    }

    // 计算字符串在当前画笔下的像素长度
    public static int measureTextWidth (Paint paint, String string) {
        int width = 0;
        // Each character width is rounded up before summing, so widths 10.2 and 7.0 give 11 + 7 =
        // 18. The result is never less than the plain sum of the widths. Null or empty strings
        // give 0.
        if (string != null && string.length() > 0) {
            int length = string.length();
            float[] widths = new float[length];
            paint.getTextWidths(string, widths);
            for (int i = 0; i < length; i++) {
                width += (int) Math.ceil(widths[i]);
            }
        }
        return width;
    }

    public static String saveCompressedImage (String srcPath, int pixels) {
        // The output is named after the current time in milliseconds inside FilePaths.imageDir,
        // and the directory is created first if needed.
        String path = FilePaths.imageDir + "/" + System.currentTimeMillis() + ".jpeg";

        File parentFile = new File(FilePaths.imageDir);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Sampled by pixels, decoded as RGB_565 and EXIF-rotated; null when decoding fails.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(srcPath, pixels);
        try {
            BufferedOutputStream bos =
                    new BufferedOutputStream(new FileOutputStream(path));
            // A null bitmap throws here and is caught below. The returned path can then name a
            // file that was opened but never written. Quality is 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                // The decoded bitmap is recycled whether or not writing succeeded.
                bitmap.recycle();
            }
        }
        return path;
    }

    public static boolean saveResourceAsJpeg(Context context, int resId, File file) {
        StorageUtils.createEmptyFile(file.getPath());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Returns false when the resource doesn't decode to a bitmap or the file can't be opened.
        // Once compress has run at quality 60, true is returned without checking its result.
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, so no pixels are allocated. The result is {width, height} of the
        // stored file, without EXIF rotation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int[] size = new int[2];
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * Decodes a drawable resource and writes it to file as JPEG; false when it can't be decoded or written.
     */
    public static boolean saveDrawableToFile(Context context, int resId, File file) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing parent directories are created. If that fails, opening the stream throws, and
        // the catch below returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result at quality 100. The stream is closed by
            // try-with-resources.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
