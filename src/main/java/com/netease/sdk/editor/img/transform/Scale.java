package com.netease.sdk.editor.img.transform;

/**
 * Accumulated scale factors; 1 means unscaled.
 */
public class Scale {
    public float scaleX = 1.0f, scaleY = 1.0f;
}
