/*
 * Scales text size by a proportion and, once setColor is called, also overrides the paint color.
 */
package com.netease.vopen.widget.calendar.spans;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

@SuppressLint("ParcelCreator")
public class TextColorSpan extends RelativeSizeSpan {
    /**
     * -1 means no override, so passing -1 (opaque white as an ARGB int) leaves the text color
     * unchanged.
     */
    private int color = -1;

    public TextColorSpan(float proportion) {
        super(proportion);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (color != -1) {
            ds.setColor(color);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }
}
