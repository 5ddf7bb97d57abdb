package com.netease.mint.platform.control;

import android.graphics.Typeface;

/**
 * What the host app hands the live room. Of it, the answer game's dialogs read the host's number
 * typefaces; with none handed in, their texts keep the default font.
 */
public final class ActivityResultHandler {
    private static Typeface[] typefaces;

    private ActivityResultHandler() {
    }

    public static Typeface[] getTypefaces() {
        return typefaces;
    }
}
