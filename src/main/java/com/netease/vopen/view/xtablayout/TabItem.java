package com.netease.vopen.view.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tab declared in XML inside the tab layout: its text, icon and custom layout become a tab; the
 * view itself is never added.
 */
public class TabItem extends View {
    // Sorted by attribute id, as obtainStyledAttributes needs: icon, layout, text.
    private static final int[] ATTRS = {android.R.attr.icon, android.R.attr.layout, android.R.attr.text};

    public final CharSequence text;
    public final Drawable icon;
    public final int customLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        icon = a.getDrawable(0);
        customLayout = a.getResourceId(1, 0);
        text = a.getText(2);
        a.recycle();
    }
}
