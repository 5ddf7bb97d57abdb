package com.netease.sdk.editor.img.mosaic;

/**
 * Look of the mosaic brush.
 */
public enum MosaicEffect {
    PIXEL
}
