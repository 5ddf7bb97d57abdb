package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView without the font's extra top and bottom padding, so digits line up with their box.
 */
public class ExcludeFontPaddingTextView extends AppCompatTextView {

    public ExcludeFontPaddingTextView(Context context) {
        this(context, null);
    }

    public ExcludeFontPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExcludeFontPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }
}
