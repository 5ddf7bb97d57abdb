/*
 * Mutable holder for an x/y offset, a bounds rectangle stored by reference as given, and an
 * enabled flag.
 */
package com.netease.sdk.editor.img;

import android.graphics.RectF;

public class TransformInfo {

    public RectF bounds;

    public float offsetX, offsetY;

    public boolean enabled;

    public TransformInfo(float offsetX, float offsetY, RectF bounds, boolean enabled) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bounds = bounds;
        this.enabled = enabled;
    }
}
