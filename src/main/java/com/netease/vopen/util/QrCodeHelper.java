/*
 * Renders text as a QR code Bitmap with ZXing, optionally draws a logo in its centre, and writes
 * it as a JPEG to a path. Encoding uses UTF-8, error correction level H and no margin. Each public
 * method repeats that encode-and-paint sequence and treats an existing file at the path as done.
 * saveQrCodeFile then reports true, and the two load methods decode that file whatever text or
 * size is passed. The load methods delete a file they created when an exception cuts generation
 * short.
 */
package com.netease.vopen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.MultiFormatWriter;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码的帮助类
 */

public class QrCodeHelper {

    /**
     * 保存二维码的图片文件
     */
    public static boolean saveQrCodeFile(String text, int width, int height, Bitmap logo, String path) {
        // Stays false for null or empty text and for any exception.
        boolean result = false;
        if (text != null && !"".equals(text)) {
            try {
                File file = new File(path);
                // An existing file counts as success without checking its content, text or size.
                if (file.exists()) {// 如果文件已经存在
                    return true;
                }
                Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
                hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(com.google.zxing.EncodeHintType.MARGIN, 0);
                com.google.zxing.common.BitMatrix bitMatrix = new MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
                // One ARGB int per pixel in row-major order, at index y * width + x. Example:
                // width 200, x 5, y 2 gives 405.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Set modules are opaque black and all other pixels opaque white.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                // RGB_565 drops alpha, which loses nothing because every pixel is opaque.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) {
                    // overlayLogo can return null, which skips writing and leaves the result
                    // false.
                    bitmap = overlayLogo(bitmap, logo);// 插入图片
                }
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        // JPEG at quality 30; the result is whatever compress reports.
                        result = bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
                    } finally {
                        // Closed even if compress throws; the catch then leaves the result false.
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 加载二维码, 如果没有文件, 创建文件
     */
    public static Bitmap loadOrCreateQrBitmap(String text, int width, int height, Bitmap logo, String path) {
        // Marks whether this call made the file, so the catch deletes only its own placeholder and
        // never a file that was already there.
        boolean created = false;
        try {
            if (text != null && !"".equals(text)) {
                File file = new File(path);
                if (file.exists()) {// 如果文件已经存在
                    // Reuses the cached file and skips encoding entirely.
                    return ImageUtils.decodeBitmapFile(path);
                }
                // 文件不存在, 创建文件
                StorageUtils.createEmptyFile(path);
                // Set right after the empty placeholder exists, so any later exception removes it.
                created = true;
                // 生成新二维码
                Bitmap bitmap = null;
                Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
                hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(com.google.zxing.EncodeHintType.MARGIN, 0);
                com.google.zxing.common.BitMatrix bitMatrix = new MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                // 生成二维码图片
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // 加入logo
                if (logo != null) {
                    bitmap = overlayLogo(bitmap, logo);// 插入图片
                }
                boolean saved = false;
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        // JPEG at quality 60.
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    } finally {
                        out.close();
                    }
                }
                // A failed or skipped save deletes the placeholder, so a later call regenerates
                // the code instead of decoding an empty file. The bitmap is still returned.
                if (!saved) {
                    file.delete();
                }
                return bitmap;
            }
        } catch (Exception e) {
            if (created) {
                new File(path).delete();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载二维码, 如果没有文件, 创建文件, 不添加logo
     */
    public static Bitmap createQrBitmap(String text, int width, int height, String path) {
        // Same as loadOrCreateQrBitmap except that no logo is drawn.
        boolean created = false;
        try {
            if (text != null && !"".equals(text)) {
                File file = new File(path);
                if (file.exists()) {// 如果文件已经存在
                    return ImageUtils.decodeBitmapFile(path);
                }
                // 文件不存在, 创建文件
                StorageUtils.createEmptyFile(path);
                created = true;
                // 生成新二维码
                Bitmap bitmap = null;
                Map<com.google.zxing.EncodeHintType, Object> hints = new HashMap<>();
                hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(com.google.zxing.EncodeHintType.MARGIN, 0);
                com.google.zxing.common.BitMatrix bitMatrix = new MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                // 生成二维码图片
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    } finally {
                        out.close();
                    }
                }
                // Returns the freshly drawn bitmap rather than decoding the JPEG back.
                return bitmap;
            }
        } catch (Exception e) {
            if (created) {
                new File(path).delete();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 往二维码上添加logo
     *
     * @param bitmap 二维码图片
     * @param bm     logo图片
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap bm) {
        // A null code gives null, and a null logo gives the code unchanged.
        Bitmap bmp = null;
        if (bitmap == null) {
            return null;
        }
        if (bm == null) {
            return bitmap;
        }
        // 获得图片的宽高,并且创建同样大小的图片
        int bitmap_width = bitmap.getWidth(), bitmap_height = bitmap.getHeight();
        int bm_width = bm.getWidth(), bm_height = bm.getHeight();
        // A zero-sized code gives null, and a zero-sized logo gives the code unchanged.
        if (bitmap_width == 0 || bitmap_height == 0) {
            return null;
        }
        if (bm_width == 0 || bm_height == 0) {
            return bitmap;
        }
        // logo宽度是二维码的五分之一
        float logo_bitmap_scal = (bitmap_width * 1.0f / 5) / bm_width;
        // Draws onto a new bitmap; the input code bitmap is left as is.
        bmp = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.RGB_565);
        try {
            // 将二维码画到画布上
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // 将logo在画布的中央画出来
            canvas.scale(logo_bitmap_scal, logo_bitmap_scal, bitmap_width / 2, bitmap_height / 2);
            canvas.drawBitmap(bm, (bitmap_width - bm_width) / 2, (bitmap_height - bm_height) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing exception makes the whole result null.
            bmp = null;
            e.getStackTrace();
        }
        return bmp;
    }

}
