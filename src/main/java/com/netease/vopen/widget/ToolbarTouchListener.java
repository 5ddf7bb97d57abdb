package com.netease.vopen.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the toolbar out of sight while the content is dragged up and back while it is dragged
 * down; the content view below it (content) rises into the bar's room by layout. The touch is not
 * consumed, so the touched view still scrolls.
 */
public class ToolbarTouchListener implements View.OnTouchListener {

    private final View toolbar;
    private final float toolbarHeight;
    private float lastY;

    public ToolbarTouchListener(View toolbar, View content, float toolbarHeight) {
        this.toolbar = toolbar;
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                float offset = toolbar == null ? 0 : toolbar.getTranslationY() + (y - lastY);
                offset = Math.max(-toolbarHeight, Math.min(0, offset));
                if (toolbar != null) {
                    toolbar.setTranslationY(offset);
                    // gives up its room to the content below it, which so rises with it and still
                    // reaches the screen's foot
                    ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).bottomMargin = (int) offset;
                    toolbar.requestLayout();
                }
                lastY = y;
                break;
            default:
                break;
        }
        return false;
    }
}
