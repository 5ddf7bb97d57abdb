package com.netease.sdk.editor.img.transform;

/**
 * Accumulated translation, in pixels.
 */
public class Offset {
    public float offsetX, offsetY;
}
