package com.netease.sdk.editor.img.main;

/**
 * What touches on the image do: nothing (PREVIEW, FILTER) or draw with the paint or mosaic brush.
 */
public enum EditState {
    PREVIEW, PAINT, MOSAIC, FILTER
}
