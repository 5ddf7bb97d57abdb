package com.netease.sdk.editor.model;

/**
 * A GL viewport: origin and size in pixels.
 */
public class CanvasBounds {
    public int x, y, width, height;

    public CanvasBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
