/*
 * Renders a GL texture through an ImageFilter into a temporary framebuffer of the requested size
 * and copies the pixels into a Bitmap. The framebuffer and its texture are made, drawn into, read
 * and deleted within one call, so no GL object outlives it; only the returned Bitmap does.
 */
package com.netease.sdk.editor.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.netease.sdk.editor.img.filter.ImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapUtils {

    /**
     * Draws the texture through the filter into an offscreen framebuffer of width x height and
     * reads it back. The caller sets the viewport. Needs a current GL context.
     */
    public static Bitmap drawToBitmap(int textureId, ImageFilter filter, int width, int height) {
        int[] frameBuffer = new int[1];
        int[] frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        // Null data only allocates width x height RGBA storage to render into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        // Clearing to transparent black makes any area the filter leaves undrawn read back as zero
        // alpha.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        filter.drawFrame(textureId);

        // Four bytes per RGBA pixel: 100 x 50 needs 20,000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Rebinding the default framebuffer before deleting leaves no deleted object bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, frameTexture, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);

        Bitmap read = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so it is rewound first.
        pixels.position(0);
        read.copyPixelsFromBuffer(pixels);
        // glReadPixels starts at the bottom row, so the rows are flipped back.
        Matrix flip = new Matrix();
        flip.preScale(1.0f, -1.0f);
        Bitmap result = Bitmap.createBitmap(read, 0, 0, width, height, flip, false);
        // Only the intermediate copy is recycled, never the bitmap being returned.
        if (result != read) {
            read.recycle();
        }
        return result;
    }
}
