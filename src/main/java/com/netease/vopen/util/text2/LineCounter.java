/*
 * Counts how many lines text wraps to at a given pixel width, using the TextView's paint in a
 * StaticLayout rather than laying out the view itself.
 */
package com.netease.vopen.util.text2;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class LineCounter {
    public static int countLines(int maxWidth, CharSequence text, TextView textView) {
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
        return layout.getLineCount();
    }
}
