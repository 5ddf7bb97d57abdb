package com.netease.sdk.editor;

import android.graphics.Bitmap;

/**
 * Hands the editor's outcome to the callback of the session that started it.
 */
public class ImgResultHelper {

    /**
     * The edited bitmap of the image at sourcePath.
     */
    public static void saveResult(String sourcePath, Bitmap bitmap) {
        EditorCallback callback = EditorManager.getInstance().takeCallback();
        if (callback != null) {
            if (bitmap != null) {
                callback.onFinish(bitmap);
            } else {
                callback.onCancel();
            }
        }
    }

    /**
     * Nothing was changed: the caller keeps the image at sourcePath as it is.
     */
    public static void returnSourceResult(String sourcePath) {
        EditorCallback callback = EditorManager.getInstance().takeCallback();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
