/*
 * blur works on either a copy of the bitmap or, when allowed, the bitmap itself. It reads all
 * pixels into an int array and runs boxBlur twice in each direction. Between the row pass and the
 * column pass, the data moves into a second buffer and back again. The result is written back into
 * the returned bitmap.
 */
package com.netease.vopen.image;

import android.graphics.Bitmap;

/**
 * 图片模糊：对每个通道做横向与纵向的滑动平均（各两遍，近似高斯模糊）
 */
public class StackBlur {

    /**
     * @param canReuseInBitmap true 时直接改写传入的图（须可改写），否则在其副本上模糊
     * @return 模糊后的图；radius 小于 1 时原样返回
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Reuse needs both the flag and a mutable bitmap. Otherwise a mutable ARGB_8888 copy is
        // made so that setPixels can write to it.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two buffers of w*h pixels each, so a 1000x1000 image needs about 8 MB of int arrays
        // during the blur.
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Rows: each of the h lines holds w pixels one index apart, and line starts are w
            // apart. The pass reads pix and writes tmp.
            boxBlur(pix, tmp, w, h, radius, 1, w);   // rows
            // Columns: the roles are swapped, with w lines of h pixels that are w apart and start
            // one apart. The pass reads tmp and writes pix, so pix holds the result after every
            // pass.
            boxBlur(tmp, pix, h, w, radius, w, 1);   // columns
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each line of {@code len} pixels over a window of 2 * radius + 1, clamping at the
     * edges. A line starts at {@code line * lineStep} and its pixels are {@code step} apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // Window size; with radius 2 it is 5, and each channel is the integer average of the 5
        // values.
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for pixel 0. Indexes below 0 clamp to 0, so the edge pixel is
            // counted radius+1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, len) * step];
                // Alpha uses the unsigned shift so that an opaque value such as 0xFF stays 255
                // instead of turning negative.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // After writing pixel i, the window slides right: the pixel at i-radius leaves and
                // the one at i+radius+1 enters. Each output therefore costs constant work whatever
                // the radius.
                int pOut = in[base + clamp(i - radius, len) * step];
                int pIn = in[base + clamp(i + radius + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        // Keeps every index inside the line for any radius, including radius larger than the line.
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
