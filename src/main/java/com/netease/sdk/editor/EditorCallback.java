package com.netease.sdk.editor;

import android.graphics.Bitmap;

/**
 * Result of one editor session: the edited bitmap, or cancel when the source is handed back
 * untouched.
 */
public interface EditorCallback {
    void onFinish(Bitmap bitmap);

    void onCancel();
}
