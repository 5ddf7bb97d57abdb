/*
 * copy puts the text on the clipboard as a plain clip with no label. The three-argument form then
 * shows the notice through ToastUtils.
 */
package com.netease.mint.platform.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard, with an optional notice that it was copied.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied, yet the three-argument form still shows its
        // notice.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void copy(Context context, String text, String notice) {
        copy(context, text);
        ToastUtils.show(context, notice);
    }
}
