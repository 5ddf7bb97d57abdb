/*
 * Quarter turns that TextureGeometry.getTextureCoords maps to a coordinate table.
 */
package com.netease.sdk.editor.gl;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
