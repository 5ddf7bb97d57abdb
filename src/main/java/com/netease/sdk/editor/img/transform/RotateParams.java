package com.netease.sdk.editor.img.transform;

/**
 * Rotation: x is the angle in degrees, y and z the pivot.
 */
public class RotateParams {
    public float x, y, z;
}
