/*
 * Static image helpers that build sized image URLs, decode image files and resources at reduced
 * sample sizes with EXIF rotation correction, blur, scale, rotate and round bitmaps, render views
 * into JPEG files, and convert bitmaps to and from Base64 data URIs. The only shared state is the
 * compiled URL pattern, so the methods can be called from any thread. The decode path runs
 * decodeSampledBitmapWithConfig through calculateInSampleSize, then readExifRotation, rotateBitmap
 * and createBitmapSafe. The view-capture and share-image methods create the output bitmap on the
 * calling thread, compress it on a new thread, and return the file path before that write
 * finishes. Several helpers recycle a bitmap they were given, so callers must not use it
 * afterwards.
 */
package com.netease.vopen.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.QrCodeHelper;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
* 图片工具类
*/
public class ImageUtils {

    /**
     * Matches enlarge-style URLs whose last underscore segment is four numbers joined by "x"
     * followed by ".jpg". Only these URLs get their size suffix rewritten in place; every other
     * URL goes through CdnUrlBuilder.
     */
    private static Pattern enlargeUrlPattern =
            Pattern.compile("^http://imgsize\\.ph\\.126\\.net/\\?enlarge=true&imgurl=\\S*_\\d+x\\d+x\\d+x\\d+.jpg$");

    /**
     * 组装带size的图片url
     *
     * @param originUrl 图片原始链接
     * @param width     图片宽度
     * @param height    图片高度
     */
    public static String buildImageUrl(String originUrl, int width, int height, int quality) {
        // A null or empty URL yields an empty string rather than null, so the result can be passed
        // straight on without a null check.
        if (TextUtils.isEmpty(originUrl)) return "";

        StringBuilder sb = new StringBuilder();

        // Only the part after the last underscore is replaced. For example, "..._300x200x1x95.jpg"
        // requested at 640x360 becomes "..._640x360x1x95.jpg".
        if (enlargeUrlPattern.matcher(originUrl).matches()) {
            // 先定位最后一个下划线的index
            int endIndex = originUrl.lastIndexOf("_");
            if (endIndex != -1) {
                // 截取下划线之前的部分，再拼接尺寸后缀
                sb.append(originUrl.substring(0, endIndex));
                sb.append("_");
                sb.append(width).append("x").append(height);
                sb.append("x1x95.jpg");
            } else {
                sb.append(originUrl);
            }

        } else {
            // Any URL that does not match the pattern is handed to CdnUrlBuilder with the pixel
            // width and height.
            String cdnUrl = CdnUrlBuilder.buildUrl(originUrl, width, height);
            sb.append(cdnUrl);
        }

        // The final URL is logged under the "image_show" tag on every call that gets past the
        // empty check.
        UiLog.logInfo("image_show", sb.toString());
        return sb.toString();
    }

    public static String buildImageUrlDefault(String originUrl, int width, int height) {
        // Passes a fixed quality of 100 and otherwise forwards the arguments unchanged.
        return buildImageUrl(originUrl, width, height, 100);
    }


    /**
     * Takes sizes in dp and converts them to pixels with the application context before building
     * the URL. For example, 100dp at a density of 3 becomes 300px.
     */
    public static String buildImageUrlByDp(String originUrl, int widthDp, int heightDp) {
        if (TextUtils.isEmpty(originUrl)) return "";
        Context context = VopenApplicationLike.context();
        return buildImageUrlDefault(originUrl, DeviceUtil.dpToPx(context, widthDp), DeviceUtil.dpToPx(context, heightDp));
    }


    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Unchecked cast: any Drawable that is not a BitmapDrawable throws ClassCastException
        // here. It returns the drawable's own bitmap, not a copy; drawableToBitmap handles other
        // drawable types.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return bitmapDrawable.getBitmap();
    }

    /**
     * 从指定路径加载图片
     *
     * @param picPath
     * @return 文件不存在时返回null
     */
    public static Bitmap decodeBitmapFile(String picPath) {
        Bitmap b;

        try {
            // Only a file that cannot be opened is caught and returns null. If the file opens but
            // is not a decodable image, decodeStream also returns null.
            FileInputStream fis = new FileInputStream(picPath);
            b = BitmapFactory.decodeStream(fis);
            try {
                // A failure while closing the stream is only printed; the decoded bitmap is still
                // returned.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int width, int height) {
        // Default blur: the image is shrunk by a factor of 8 and then blurred with radius 15.
        return blurBitmapScaled(bitmap, width, height, 15F, 8F);
    }

    public static Bitmap blurBitmapScaled(Bitmap bitmap, int width, int height, float radius, float scale) {
        // A null or already recycled source returns null before any allocation.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = null;
        long start = System.currentTimeMillis();

        // Blurring a downscaled copy is cheaper, and the result is meant to be stretched back up.
        // For example, 720x1280 with scale 8 gives a 90x160 working bitmap. A width or height
        // smaller than scale truncates to 0, createBitmap then throws, and the catch below returns
        // null.
        float fw = (float) width / scale;
        float fh = (float) height / scale;

        int w = (int) fw;
        int h = (int) fh;

        try {
            Bitmap scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            // The canvas scale maps the whole source onto the small bitmap regardless of its
            // original size, and the bitmap filter flag smooths the downsampling.
            canvas.scale(fw / (float) bitmap.getWidth(), fh / (float) bitmap.getHeight());
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            // The radius is truncated to int. The result keeps the reduced size and is not scaled
            // back up.
            result = BitmapBlur.blur(scaledBitmap, (int) radius, true);

            long end = System.currentTimeMillis();
            UiLog.logInfo("blur", "cost " + (end - start) + "ms");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rotates by the given degrees and then scales uniformly to fit the cached screen size. A
     * landscape source (width > height) fits DeviceUtil.cachedWidth; otherwise the height fits
     * DeviceUtil.cachedHeight. The orientation test uses the size before rotation.
     */
    public static Bitmap rotateAndScaleBitmap(int oritation, Bitmap bmp) {
        Matrix m = new Matrix();
        if (oritation != 0) {
            m.postRotate(oritation);
        }

        if (bmp.getWidth() > bmp.getHeight()) {
            float scale = DeviceUtil.cachedWidth / (float) bmp.getWidth();
            m.postScale(scale, scale);
        } else {
            float scale = DeviceUtil.cachedHeight / (float) bmp.getHeight();
            m.postScale(scale, scale);
        }

        Bitmap target = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        // The input is recycled unconditionally, so the caller must only use the returned bitmap.
        bmp.recycle();
        return target;
    }

    /**
     * 解码大图，只显示小尺寸图，如果图片小于指定尺寸，不缩放
     *
     * @param picPath   路径
     * @param reqMaxLen 允许的最大边长
     */
    public static Bitmap decodeSampledBitmap(String picPath,
                                             int reqMaxLen) {
        // Decodes as RGB_565, which halves memory per pixel compared with ARGB_8888 but drops
        // alpha.
        return decodeSampledBitmapWithConfig(picPath, reqMaxLen, Bitmap.Config.RGB_565);
    }

    public static Bitmap decodeSampledBitmapWithConfig(String picPath,
                                                       int reqMaxLen, Bitmap.Config bitmapConfig) {
        // A null path returns null. reqMaxLen 0 skips the bounds pass, so the first decode uses
        // sample size 1 (full resolution).
        if (picPath == null) {
            return null;
        }
        Bitmap tempBitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth/outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            if (reqMaxLen != 0) {
                // First decode with inJustDecodeBounds=true to check
                // dimensions
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picPath, options);
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options,
                        reqMaxLen, reqMaxLen);
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = bitmapConfig;
            tempBitmap = BitmapFactory.decodeFile(picPath, options);

            // 保证一份图不超过给定尺寸
            if (options.outHeight > (reqMaxLen * 2)
                    || options.outWidth > (reqMaxLen * 2)) {
                options.inSampleSize = calculateInSampleSize(options, reqMaxLen,
                        reqMaxLen);
                if (tempBitmap != null) {
                    tempBitmap.recycle();
                }
                tempBitmap = BitmapFactory.decodeFile(picPath, options);
            }

            // 获得旋转角度
            int orientation = readExifRotation(picPath);
            // 校正旋转角度
            tempBitmap = rotateBitmap(tempBitmap, orientation);
        } catch (OutOfMemoryError ex) {
            tempBitmap = null;
        }
        return tempBitmap;
    }

    /**
     * Picks one power-free integer factor from the longer side. For example, 4000x3000 with req
     * 1000 gives round(4000/1000) = 4, and 1500x1000 gives round(1.5) = 2. Rounding can go down,
     * so 1400 px with req 1000 gives 1 and the result stays larger than requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps a factor of 1, so small images are never
        // scaled up or down.
        if (height > reqHeight || width > reqWidth) {
            if (height > width) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * 解析exif 得到rotate信息，无旋转时返回0
     *
     * @param filePath
     * @return 旋转角度
     */
    public static int readExifRotation(String filePath) {
        ExifInterface exifInterface = null;
        int rotation = 0;

        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            // 读取失败时按无旋转处理
        }
        // When the EXIF data cannot be read, the exception is swallowed, exifInterface stays null,
        // and 0 is returned.
        if (exifInterface != null) {
            // 旋转角度
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // 我们只考虑90的倍数方向，其他一律当成无旋转
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }
        }

        return rotation;
    }

    /**
     * 图片旋转
     *
     * @param bitmap
     * @param rotation 旋转角度
     * @return 返回经过旋转后的图片 如出现outofmemory则返回null
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        // A null bitmap or zero rotation returns the same instance, so no allocation happens for
        // upright images.
        if (bitmap == null || rotation == 0.0) {
            return bitmap;
        }
        Matrix matrix = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmapSafe falls back to the unrotated source if creation fails. The source is
            // not recycled here, so the caller still owns both bitmaps.
            bitmap = createBitmapSafe(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 创建失败或尺寸无效时返回原图
     */
    public static Bitmap createBitmapSafe(Bitmap src, int x, int y, int width,
                                          int height, Matrix m, boolean filter) {
        Bitmap b = src;
        // A zero or negative size skips creation entirely and returns the source.
        if (width > 0 && height > 0) {
            try {
                // OutOfMemoryError and IllegalArgumentException (for example a region outside the
                // source) are swallowed, so any failure yields the source bitmap instead of a new
                // one.
                b = Bitmap.createBitmap(src, x, y, width, height, m, filter);
            } catch (OutOfMemoryError ex) {
            } catch (IllegalArgumentException ex) {
            }
        }
        return b;
    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        // A negative reqHeight means only the width constrains, and the ratio is truncated. For
        // example, width 1000 with reqWidth 300 gives 3. A negative reqWidth does the same with
        // the height.
        if (reqHeight < 0) {
            return (int) ((float) width / (float) reqWidth);
        }
        if (reqWidth < 0) {
            return (int) ((float) height / (float) reqHeight);
        }
        // An image within both limits returns 1, meaning no downsampling.
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }

        float heightRatio = (float) height / reqHeight;
        float widthRatio = (float) width / reqWidth;
        // 如果长短边对应的压缩比相差超过2倍，就取较大那一个的一半，否则取较小的
        if (heightRatio / widthRatio > 2.0F || widthRatio / heightRatio > 2.0F) {
            return (int) Math.ceil((heightRatio > widthRatio ? heightRatio : widthRatio) / 2.0F);
        }
        return (int) Math.ceil(heightRatio < widthRatio ? (double) heightRatio : widthRatio);
    }

    public static Bitmap decodeResourceSampled(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Integer division of widths only: a 1080-px-wide resource with reqWidth 300 gives 3. A
        // reqWidth of 0 throws ArithmeticException, and reqHeight is not used.
        options.inSampleSize = options.outWidth / reqWidth;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A 100 KB scratch buffer is reused by the decoder for reading.
        options.inTempStorage = new byte[100 * 1024];// 缓存图片数据的字节数组
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 设置如果系统强制回收位图，下次再使用的时候，系统再次调用BitmapFactory的decode方法或者
        // decodeResource方法重新生成位图
        options.inPurgeable = true;
        // inInputShareable，inPurgeable两个属性必须同时设置才生效
        options.inInputShareable = true;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeScaledRotatedBitmap(String filePathName, int width, int height) {
        // load scaled bitmap
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        FileInputStream fis;
        // The stream is opened before anything else, so a missing or unreadable file returns null
        // with no decode attempted.
        try {
            fis = new FileInputStream(filePathName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // only decode bounds
        // The bounds pass reads by path while the real decode later reads from the already opened
        // stream. Both need the same file to stay in place between them.
        BitmapFactory.decodeFile(filePathName, options);

        int orientation = readExifRotation(filePathName);

        // sample down bitmap
        if (orientation == 90 || orientation == 270) {
            options.inSampleSize = computeSampleSize(options, height, width);
        } else {
            options.inSampleSize = computeSampleSize(options, width, height);
        }
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[100 * 1024];// 缓存图片数据的字节数组
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 设置如果系统强制回收位图，下次再使用的时候，系统再次调用BitmapFactory的decode方法或者
        // decodeResource方法重新生成位图
        options.inPurgeable = true;
        // inInputShareable，inPurgeable两个属性必须同时设置才生效
        options.inInputShareable = true;
        // The decode result can be null for an undecodable file; rotateBitmap passes null straight
        // through.
        bitmap = BitmapFactory.decodeStream(fis, null, options);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // rotate bitmap
        bitmap = rotateBitmap(bitmap, orientation);

        return bitmap;
    }

    public static String captureViewToJpeg(View v, Bitmap.Config config, int width, int height) {
        // Defaults to a white background behind the view.
        return captureViewToJpegWithColor(v, config, width, height, Color.WHITE);
    }

    public static String captureViewToJpegWithColor(View v, Bitmap.Config config, int width, int height, int color) {
        // Defaults to JPEG quality 30, which gives a small file at visible compression cost.
        return captureViewToJpegWithQuality(v, config, width, height, color, 30);
    }

    public static String captureViewToJpegWithQuality(View v, Bitmap.Config config, int width, int height, int color, final int quality) {
        // The file name is the current time in milliseconds, so two captures in the same
        // millisecond share a file.
        final File file = FileUtils.getOrCreateFile(v.getContext(), Environment.DIRECTORY_PICTURES,
                System.currentTimeMillis() + ".jpeg");
        // For a ScrollView the passed height is replaced by the sum of its children's heights, so
        // the full scrollable content is captured and not just the visible part. The width is
        // still taken from the argument.
        if (v instanceof ScrollView) {
            int h = 0;
            ScrollView sv = (ScrollView) v;
            for (int i = 0; i < sv.getChildCount(); i++) {
                h += sv.getChildAt(i).getHeight();
            }
            height = h;
        }

        // The background colour is painted first so that transparent areas of the view come out in
        // that colour instead of black in the JPEG.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        // The view is drawn synchronously on the calling thread; only compression is moved off it.
        v.draw(canvas);

        // A new thread is started per call. Write errors are only printed, and the bitmap is never
        // recycled here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The path is returned as soon as the thread starts, so the file may still be empty or
        // partly written when the caller reads it.
        return file.getAbsolutePath();
    }

    public static String captureViewWithBackground(View v, Bitmap.Config config, final int width, final int height, int color, final int quality, final String imgBgUrl, Bitmap usePbDefault) {
        final File file = FileUtils.getOrCreateFile(v.getContext(), Environment.DIRECTORY_PICTURES,
                System.currentTimeMillis() + ".jpeg");

        final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);

        // Any "http" prefix, https included, takes the first branch, which only looks up the image
        // already in Fresco's main disk cache under the URL as a SimpleCacheKey. Nothing is
        // downloaded here.
        if (imgBgUrl.startsWith("http") || imgBgUrl.startsWith("https")) {
            // This assumes the main file cache returns a FileBinaryResource; any other resource
            // type would throw ClassCastException at this cast.
            FileBinaryResource cache = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(imgBgUrl.toString()));
            if (cache != null) {
                File cacheFile = cache.getFile();
                if (cacheFile != null && cacheFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;
                    Bitmap decodeFile = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
                    canvas.drawBitmap(decodeFile, new Rect(0, 0, decodeFile.getWidth(), decodeFile.getHeight()), new RectF(0, 0, width, height), new Paint());
                    decodeFile.recycle();
                }
            } else {
                // On a cache miss the supplied default bitmap is stretched over the whole canvas
                // and then recycled, so the caller must not reuse usePbDefault afterwards.
                canvas.drawBitmap(usePbDefault, new Rect(0, 0, usePbDefault.getWidth(), usePbDefault.getHeight()), new RectF(0, 0, width, height), new Paint());
                usePbDefault.recycle();
            }
        } else if (imgBgUrl.startsWith("file")) {
            File f = new File(imgBgUrl.substring(7));
            if (f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap decodeFile = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                BitmapDrawable drawable = new BitmapDrawable(decodeFile);
                // This permanently changes the view's background, not just the captured image.
                v.setBackgroundDrawable(drawable);
            }
        } else if (imgBgUrl.startsWith("res")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // Any "res" prefix ignores the rest of the string and always uses the fixed poster
            // demo drawable as the view background.
            Bitmap decodeFile = BitmapFactory.decodeResource(v.getResources(), R.drawable.bg_my_poster_demo, options);
            v.setBackgroundDrawable(new BitmapDrawable(decodeFile));
        }

        // The view, and any background set above, is drawn over the canvas, which already has the
        // colour fill and, for http URLs, the cached or default image.
        v.draw(canvas);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return file.getAbsolutePath();
    }


    /**
     * 截图并合成分享图片
     *
     * @param v
     * @param title
     */
    public static String createShareImage(final View v, final Bitmap.Config config, final String qrUrl, final String title, final String chapName) {
        // The output file is emptied or created up front, and its path is returned before the
        // composed image is written.
        final String filepath = AppEnvironment.imageDir + System.currentTimeMillis() + ".jpeg";
        StorageUtils.recreateEmptyFile(new File(filepath));

        // The view is captured at its current laid-out size on the calling thread; the composition
        // happens later on a worker thread.
        final Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), config);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);

        // The worker thread also reads v's size, resources and context while it runs, so the view
        // must stay valid until the file is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedOutputStream fileOutputStream = null;
                Bitmap bitmap = null;

                try {
                    fileOutputStream = new BufferedOutputStream(
                            new FileOutputStream(filepath));
                    int width = v.getWidth();
                    int height = v.getHeight();

                    // The poster is three stacked bands: a title band of width/2, the screenshot
                    // of the view's height, and a QR band of width*6/5. For example, width 1080
                    // and height 1500 give 540 + 1500 + 1296 = 3336 px in total.
                    int infoHeight = (int) (width * 1f / 2);
                    int newHeight = width * 6 / 5;
                    int lrMargin = DeviceUtil.dpToPx(v.getContext(), 20);
                    int maxTextHeight = DeviceUtil.dpToPx(v.getContext(), 10);
                    int qrBlankHeight = DeviceUtil.dpToPx(v.getContext(), 40);

                    int textBigFontSize = v.getResources().getDimensionPixelSize(R.dimen.text_super_huge);
                    int textNormalFontSize = v.getResources().getDimensionPixelSize(R.dimen.text_middle);

                    bitmap = Bitmap.createBitmap(width, infoHeight + height
                            + newHeight, config);
                    Canvas canvas = new Canvas(bitmap);

                    // draw background
                    canvas.drawColor(Color.WHITE);

                    // draw title
                    TextPaint textPaint = new TextPaint();
                    textPaint.setAntiAlias(true);
                    textPaint.setColor(Color.BLACK);
                    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    textPaint.setTextSize(textBigFontSize);
                    // The title wraps to the width minus 20dp on each side, in bold sans-serif at
                    // the huge text size.
                    StaticLayout layout = new StaticLayout(title, textPaint,
                            width - lrMargin * 2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                            true);
                    // Centres the wrapped title vertically inside the title band. The translate
                    // below undoes the offset so the later coordinates are absolute again.
                    int topMargin = (infoHeight - layout.getHeight()) / 2;
                    canvas.translate(lrMargin, topMargin);
                    layout.draw(canvas);

                    canvas.translate(-lrMargin, -topMargin);
                    // draw from && source
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(v.getResources().getColor(R.color.text_green));
                    paint.setTextSize(textNormalFontSize);

                    // With a multi-line title the source text is right-aligned to the end of the
                    // first title line; with a single line it is right-aligned to the right
                    // margin.
                    int fromLeftMargin;
                    if (layout.getLineCount() > 1) {
                        float lineWidth = layout.getLineWidth(0);
                        fromLeftMargin = lrMargin + (int) lineWidth;
                    } else {
                        fromLeftMargin = width - lrMargin;
                    }

                    // The chapter name, the "from" label and the rule line are laid out right to
                    // left, each one ending where the next begins, using measureTextWidth values.
                    // All three share one baseline, 10dp plus one text height below the bottom of
                    // the centred title.
                    int fromOriginMargin = measureTextWidth(paint, chapName);
                    // source
                    canvas.drawText(chapName, fromLeftMargin - fromOriginMargin,
                            (infoHeight + layout.getHeight()) / 2 + textNormalFontSize + maxTextHeight, paint);

                    String from = v.getResources().getString(R.string.srt_from);
                    paint.setColor(v.getResources().getColor(R.color.srt72_grey));
                    // The short rule line is drawn left of the label. Its length is the measured
                    // width of a fixed four-character sample string, its end stops 3px before the
                    // label, and it sits about half a text height above the baseline.
                    int fromCourseMargin = measureTextWidth(paint, from);
                    // from
                    canvas.drawText(
                            from,
                            fromLeftMargin - fromOriginMargin - fromCourseMargin,
                            (infoHeight + layout.getHeight()) / 2 + textNormalFontSize + maxTextHeight,
                            paint);

                    // line
                    canvas.drawLine(fromLeftMargin - fromOriginMargin - fromCourseMargin - measureTextWidth(paint, "长破折号"),
                            (infoHeight + layout.getHeight()) / 2 + textNormalFontSize + 3
                                    + maxTextHeight - textNormalFontSize / 2,
                            fromLeftMargin - fromOriginMargin - fromCourseMargin - 3,
                            (infoHeight + layout.getHeight()) / 2 + textNormalFontSize + 4
                                    + maxTextHeight - textNormalFontSize / 2, paint);

                    // draw screenshot
                    canvas.drawBitmap(b, 0, infoHeight, null);
                    // The screenshot is recycled right after being drawn into the title band's
                    // lower edge.
                    b.recycle();

                    // draw qr code
                    String qrPath = AppEnvironment.imageDir + HashUtils.hashString(qrUrl) + ".jpeg";
                    Bitmap logo = BitmapFactory.decodeResource(v.getResources(),
                            R.drawable.icon);
                    // The QR code is 4/9 of the width, computed with integer division first:
                    // 1080/9*4 = 480 px. It is generated into a file named by a hash of the URL
                    // and then decoded back.
                    int qrWidth = width / 9 * 4;
                    QrCodeHelper.saveQrCodeFile(qrUrl, qrWidth, qrWidth, logo, qrPath);

                    Bitmap qrCode = BitmapFactory.decodeFile(qrPath);
                    // The QR code is centred horizontally, 40dp below the screenshot band.
                    int qrLeftMargin = (width - qrCode.getWidth()) / 2;
                    int qrTopMargin = infoHeight + height + qrBlankHeight;
                    canvas.drawBitmap(qrCode, qrLeftMargin, qrTopMargin, null);

                    String qrTips = v.getResources().getString(R.string.srt_check_qc_code);
                    // The tips text baseline sits 10dp plus one text height below the QR code, and
                    // the text is centred using its measured width.
                    int qrTipsTopMargin = qrTopMargin + qrCode.getHeight() + maxTextHeight + textNormalFontSize;
                    qrCode.recycle();
                    paint.setColor(Color.BLACK);
                    int qrTipsLeftMargin = (width - measureTextWidth(paint, qrTips)) / 2;
                    canvas.drawText(qrTips, qrTipsLeftMargin, qrTipsTopMargin, paint);

                    Bitmap logoPic = BitmapFactory.decodeResource(v.getResources(), R.drawable.welcome_logo);
                    // The welcome logo is stretched to half the width, from width/4 to 3*width/4,
                    // with its height scaled by the same factor to keep its aspect ratio. It sits
                    // 40dp below the tips text.
                    canvas.drawBitmap(logoPic,
                            null,
                            new RectF(width / 4f, qrTipsTopMargin + qrBlankHeight,
                                    width * 3f / 4f,
                                    qrTipsTopMargin + qrBlankHeight + logoPic.getHeight() * 0.5f * width / logoPic.getWidth()),
                            null);
                    logoPic.recycle();

                    canvas.save();
                    // Writes the whole poster as JPEG quality 30. Any Throwable in the composition
                    // is only printed, which can leave the pre-created file empty.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);

                    fileOutputStream.flush();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // The composed bitmap is recycled only when the stream was opened, and after
                    // it has been closed.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        return filepath;
    }

    // 测量文字宽度，每个字符宽度向上取整后累加
    public static int measureTextWidth(Paint paint, String title) {
        // Sums each character's width rounded up separately, so the total can exceed
        // paint.measureText. For example, two 10.2-px glyphs give 11 + 11 = 22. Null or empty text
        // gives 0.
        int titleWidth = 0;
        if (title != null && title.length() > 0) {
            int m = title.length();
            float[] widths = new float[m];
            paint.getTextWidths(title, widths);
            for (int j = 0; j < m; j++) {
                titleWidth += (int) Math.ceil(widths[j]);
            }
        }
        return titleWidth;
    }

    /**
     * 根据宽度，将一个字符串截取成宽度不超过它的字符串
     */
    public static String truncateTextToWidth(int width, String title, Paint paint) {
        // Uses the same per-character rounding as measureTextWidth, so the two stay consistent. It
        // keeps the characters before the one that pushes the running total past width. For
        // example, width 30 with 11-px glyphs stops at 33 and keeps two characters. Text that
        // fits, null, or empty is returned unchanged.
        String truncatedTitle = title;
        if (title != null && title.length() > 0) {
            int m = title.length();

            float[] widths = new float[m];
            paint.getTextWidths(title, widths);

            int strLen = 0;
            for (int j = 0; j < m; j++) {
                int charWidth = (int) Math.ceil(widths[j]);
                strLen += charWidth;
                if (strLen > width) {
                    truncatedTitle = title.substring(0, j);
                    break;
                }
            }
        }
        return truncatedTitle;
    }

    /**
     * Falls back to the original path when the image directory cannot be created or the image
     * cannot be decoded, so callers always get a usable path.
     */
    public static String saveCompressedImageToCache(String oriImagePath, int preferSize) {
        String savePath = AppEnvironment.imageDir + "/" + System.currentTimeMillis() + ".jpeg";
        File cacheDir = new File(AppEnvironment.imageDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (!cacheDir.exists()) {
            return oriImagePath;
        }

        // Decoding goes through decodeSampledBitmap, so the copy is RGB_565, EXIF-rotated and at
        // most about preferSize per side, then stored as JPEG quality 70.
        Bitmap target = decodeSampledBitmap(oriImagePath, preferSize);
        if (target == null) {
            return oriImagePath;
        }

        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(savePath));
            target.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            // A failure while writing is only printed and the new path is still returned. The
            // decoded bitmap is recycled either way.
            e.printStackTrace();
        } finally {
            target.recycle();
        }

        return savePath;
    }


    /**
     * 将Bitmap转换为"data:[mime];base64,"格式的字符串
     */
    public static String bitmapToDataUrl(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        String mineType = "image/jpeg";
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // RGB_565 has no alpha, so it is stored as JPEG. ARGB_8888 uses PNG to keep transparency.
        // Any other config falls back to JPEG. Quality 100 has no effect on PNG output.
        if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            format = Bitmap.CompressFormat.JPEG;
            mineType = "image/jpeg";
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            format = Bitmap.CompressFormat.PNG;
            mineType = "image/png";
        }
        bitmap.compress(format, 100, outStream);
        byte[] data = outStream.toByteArray();
        String dataUri = buildBase64DataUri(data, mineType);
        return dataUri;
    }

    public static String fileToDataUrl(String imagePath) {
        try {
            // Empty paths and any failure, including a file that does not decode (null bitmap),
            // return null.
            if (TextUtils.isEmpty(imagePath)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps a quarter of each side, so 1/16 of the pixels, to keep the
            // Base64 string small. RGB_565 means the result is always JPEG.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            return bitmapToDataUrl(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 组装 Base64 的图片字符串
     */
    public static String buildBase64DataUri(byte[] data, String minType) {
        StringBuilder builder = new StringBuilder();
        builder.append("data:").append(minType).append(";base64,");

        // NO_WRAP keeps the Base64 text on one line so the data URI stays valid without embedded
        // newlines.
        builder.append(Base64.encodeToString(data, Base64.NO_WRAP));

        return builder.toString();
    }


    /**
     * 将字符串格式的图片信息 decode 成 Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String data) {
        // Expects bare Base64 text: the "data:...;base64," prefix that buildBase64DataUri adds
        // must be removed before calling. Bytes that are not an image give null from
        // decodeByteArray.
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }


    public static int[] getImageSize(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // Only the header is read. The array holds outWidth first and outHeight second,
            // despite the local names.
            int imageHeight = options.outWidth;
            int imageWidth = options.outHeight;
            return new int[]{imageHeight, imageWidth};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }


    public static File saveBitmapAsPng(Bitmap bitmap) {
        String imgName = System.currentTimeMillis() + ".jpeg";
        // The generated name already contains a dot, so saveBitmapToPictures appends no extension
        // and PNG data is stored under this ".jpeg" name at quality 90.
        return saveBitmapToPictures(imgName, bitmap, Bitmap.CompressFormat.PNG, 90);
    }


    /**
     * 将 bitmap 保存到 pictures 目录
     *
     * @param imgName
     * @param bitmap
     * @param format
     * @param quality
     */
    public static File saveBitmapToPictures(String imgName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // An extension is added only when the name has no dot at all; a name with any dot is used
        // as given.
        if (!imgName.contains(".")) {
            if (format == Bitmap.CompressFormat.PNG) {
                imgName = imgName + ".png";
            } else if (format == Bitmap.CompressFormat.JPEG) {
                imgName = imgName + ".jpeg";
            } else if (format == Bitmap.CompressFormat.WEBP) {
                imgName = imgName + ".webp";
            }
        }

        FileOutputStream fileOutputStream = null;

        File imgFile = FileUtils.getOrCreateFile(VopenApplicationLike.context(), Environment.DIRECTORY_PICTURES, imgName);
        // A .nomedia marker is placed in the same pictures directory so media scanners skip the
        // saved images. It is created only after a successful write.
        File nomedia = FileUtils.getOrCreateFile(VopenApplicationLike.context(), Environment.DIRECTORY_PICTURES, ".nomedia");

        // An existing file with the same name is deleted first, so the save always overwrites.
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            fileOutputStream = new FileOutputStream(imgFile);
            bitmap.compress(format, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even if writing failed, so its presence does not prove the bitmap
        // was saved.
        return imgFile;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The axes are scaled independently, so the aspect ratio is not kept. For example, 200x100
        // to 100x100 gives sx 0.5 and sy 1.
        float sx = ((float) newWidth) / ((float) width);
        float sy = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int outWidth = outBitmap.getWidth();
        int outHeight = outBitmap.getHeight();
        return outBitmap;
    }


    /**
     * Bitmap圆角
     *
     * @param bitmap
     * @param rx
     * @param ry
     * @return 失败时返回原图
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int rx, int ry) {
        try {
            // ARGB_8888 is needed so the cut-away corners stay transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The opaque rounded rectangle acts as a mask. SRC_IN then keeps source pixels only
            // where the mask was drawn, which clips the corners.
            canvas.drawRoundRect(rectF, rx, ry, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * 下载图片并存储到缓存目录
     *
     * @param context
     * @param IMAGE_URL
     * @return
     */
    public static File downloadImageToCache(Context context, String IMAGE_URL) {
        String uri = IMAGE_URL;
        // Each call gets a new timestamped file in the app's cache directory.
        File destFile = new File(context.getCacheDir() + File.separator + "gif_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpeg");

        try {
            // This is a blocking HTTP GET with Apache HttpClient, so it must not run on the main
            // thread, where Android rejects network calls.
            HttpClient hc = new DefaultHttpClient();
            URI url = new URI(uri);
            HttpGet getMethod = new HttpGet();
            getMethod.setURI(url);
            // The response is decoded to a bitmap and re-encoded as JPEG quality 100, so the
            // cached file is not the original bytes.
            HttpResponse response = hc.execute(getMethod);

            // HttpResponse是将服务器发回的数据包起来
            // getEntity并得到流

            HttpEntity imageEntity = response.getEntity();
            InputStream is = imageEntity.getContent();
            Bitmap b = BitmapFactory.decodeStream(is);
            is.close();
            boolean res = false;
            if (!destFile.exists())
                res = destFile.createNewFile();

            // The file is written only when decoding succeeded and the file was newly created
            // here. Failures are logged, not thrown.
            if (b != null && res) {
                FileOutputStream fos = new FileOutputStream(destFile);
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
        // The File is returned even when nothing was written; callers need to check that it exists
        // and is not empty.
        return destFile;
    }

    /**
     * 设置ImageView染色
     *
     * @param iv
     * @param colorResId
     */
    public static void setImageTint(ImageView iv, int colorResId) {
        if (iv == null) return;
        // The resource id is resolved to a colour and applied with setColorFilter(int), which
        // tints in SRC_ATOP mode. A null view is ignored.
        iv.setColorFilter(iv.getContext().getResources().getColor(colorResId));
    }


    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        // 根据drawable的实现情况创建相应的Bimap
        int width = drawable.getIntrinsicWidth();// 取drawable的长宽
        int height = drawable.getIntrinsicHeight();

        // Any drawable that is not fully opaque gets ARGB_8888 to keep its alpha; opaque ones use
        // RGB_565 to save memory.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;// 取drawable的颜色格式
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, makes
        // createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        // The bounds must be set because draw() paints inside the drawable's bounds; without them
        // nothing would be drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把drawable内容画到画布中

        return bitmap;
    }

    /**
     * 获取video某个帧
     *
     * @param videoPath
     * @param frameMillis 帧所在时间，毫秒
     * @return
     */
    public static Bitmap getVideoFrame(String videoPath, long frameMillis) {
        // An empty path returns null before creating a retriever.
        if (TextUtils.isEmpty(videoPath))
            return null;

        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed. A path that cannot be opened throws, the exception is
            // printed, and null is returned.
            retriever.setDataSource(videoPath, new HashMap<String, String>());
            // getFrameAtTime takes microseconds, hence the multiplication by 1000. OPTION_CLOSEST
            // decodes the frame nearest the time instead of the nearest key frame, which is slower
            // but more exact.
            frame = retriever.getFrameAtTime(frameMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in every case, including when setDataSource fails.
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return frame;
    }
}
