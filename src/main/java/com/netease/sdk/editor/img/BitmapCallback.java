/*
 * Callback interface that receives a finished Bitmap once it has been produced.
 */
package com.netease.sdk.editor.img;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
