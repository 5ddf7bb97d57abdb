/*
 * Builds a popup showing a red "+1" label on a transparent background, sized to wrap its text.
 * Where and when it appears is left to the caller.
 */
package com.netease.vopen.cmt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" shown where a comment was voted up.
 */
public class PlusOnePopup extends PopupWindow {

    public PlusOnePopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(context);
        view.setText("+1");
        view.setTextColor(Color.RED);
        // setTextSize(float) takes scaled pixels, so the label follows the user's font-size
        // setting.
        view.setTextSize(18);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
