/*
 * A WebView subclass whose three constructors pass straight to WebView, so it can be inflated from
 * layout XML or built in code; it adds no behavior of its own.
 */
package com.netease.vopen.feature.note.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the note editor page runs in (fragment_edit_note).
 */
public class EditNoteWebView extends WebView {

    public EditNoteWebView(Context context) {
        super(context);
    }

    public EditNoteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditNoteWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
