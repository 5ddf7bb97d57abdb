package com.netease.vopen.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Slides the toolbar out of sight while the content is dragged up and back while it is dragged
 * down; the content view moves with it. The touch is not consumed, so the touched view still
 * scrolls.
 */
public class ToolbarTouchListener implements View.OnTouchListener {

    private final View toolbar;
    private final View content;
    private final float toolbarHeight;
    private float lastY;

    public ToolbarTouchListener(View toolbar, View content, float toolbarHeight) {
        this.toolbar = toolbar;
        this.content = content;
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
                }
                if (content != null) {
                    content.setTranslationY(offset);
                }
                lastY = y;
                break;
            default:
                break;
        }
        return false;
    }
}
