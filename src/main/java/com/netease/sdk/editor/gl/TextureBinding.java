/*
 * Wraps GL textures as FrameSource objects, which give a renderer a texture id plus its size in
 * pixels. BitmapTexture uploads a bitmap once in its constructor with linear filtering and edge
 * clamping, and keeps the bitmap's size. release() deletes the texture, after which getTextureId()
 * returns 0.
 */
package com.netease.sdk.editor.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Textures the renderers draw from. Needs a current GL context.
 */
public class TextureBinding {

    /**
     * The texture a renderer draws from, with its size in pixels.
     */
    public interface FrameSource {
        int getTextureId();

        int getWidth();

        int getHeight();
    }

    /**
     * A bitmap uploaded as a GL texture.
     */
    public static class BitmapTexture implements FrameSource {
    /**
     * Not final because release() resets it to 0.
     */
    private int textureId;
    private final int width;
    private final int height;

    public BitmapTexture(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads at mip level 0 in a format that follows the bitmap's own.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later GL texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Needs the GL context that created the texture to be current.
     */
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = 0;
    }
    }
}
