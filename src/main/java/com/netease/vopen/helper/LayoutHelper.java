package com.netease.vopen.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lays a screen out under a see-through status bar: the bound decor view draws behind it and its
 * content keeps clear of it.
 */
public class LayoutHelper {

    private ViewGroup decorView;

    public void bind(ViewGroup decorView) {
        this.decorView = decorView;
    }

    /** The same as apply(), under the name the medal page calls. */
    public void start() {
        apply();
    }

    public void apply() {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        View content = decorView.findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(true);
            content.requestApplyInsets();
        }
    }
}
