/*
 * Holds the corners of a full-screen quad and a texture coordinate table for each quarter turn,
 * listed in the same corner order. getTextureCoords picks the table for a Rotation, copies it and
 * mirrors s or t as asked, so a renderer pairs CUBE with the returned array.
 */
package com.netease.sdk.editor.gl;

/**
 * Full-screen quad drawn as a triangle strip, and its texture coordinates.
 */
public class TextureGeometry {
    /**
     * Corners in strip order: bottom left, bottom right, top left, top right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Bitmap rows are uploaded top first (t = 0), so the quad's bottom corners take t = 1.
     */
    public static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    private static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                // Each table is cloned, so the flips below never alter the shared constants.
                coords = TEXTURE_ROTATED_90.clone();
                break;
            case ROTATION_180:
                coords = TEXTURE_ROTATED_180.clone();
                break;
            case ROTATION_270:
                coords = TEXTURE_ROTATED_270.clone();
                break;
            default:
                coords = TEXTURE_COORDS.clone();
                break;
        }
        // Pairs are (s, t): even indexes hold s and odd ones hold t. For example, ROTATION_90 with
        // flipHorizontal turns the first pair (1, 1) into (0, 1).
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
