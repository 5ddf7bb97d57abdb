package com.netease.sdk.editor;

import android.content.Context;
import android.util.Log;

import com.netease.sdk.editor.img.ImgEditActivity;

/**
 * Entry point of the image editor. Holds the callback of the running session until the editor
 * hands back its result, and records the editor's usage events.
 */
public class EditorManager {
    private static final String TAG = "ImgEditor";
    private static final EditorManager instance = new EditorManager();

    private EditorCallback callback;

    public static EditorManager getInstance() {
        return instance;
    }

    private EditorManager() {
    }

    /**
     * Opens the editor on the image at path. The result goes to callback; with no save path the
     * edited bitmap is handed back without being written to a file.
     */
    public void edit(Context context, String path, EditorCallback callback) {
        edit(context, path, null, callback);
    }

    public void edit(Context context, String path, String savePath, EditorCallback callback) {
        this.callback = callback;
        ImgEditActivity.startMe(context, path, savePath);
    }

    /**
     * Returns the session's callback once; the next session sets its own.
     */
    EditorCallback takeCallback() {
        EditorCallback c = callback;
        callback = null;
        return c;
    }

    public void logEvent(String event) {
        Log.d(TAG, "event: " + event);
    }

    public void onFilterSelected(String filterName) {
        logEvent("滤镜-" + filterName);
    }

    public void onStickerClicked(String startText, String endText) {
        logEvent("贴纸-" + startText + "-" + endText);
    }
}
