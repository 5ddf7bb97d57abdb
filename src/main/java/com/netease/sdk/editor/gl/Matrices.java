package com.netease.sdk.editor.gl;

import android.opengl.Matrix;

public class Matrices {
    /**
     * A new 4x4 identity matrix on each call, so callers may change it.
     */
    public static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }
}
