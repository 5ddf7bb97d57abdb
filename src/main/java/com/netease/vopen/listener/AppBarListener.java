package com.netease.vopen.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports the AppBarLayout as EXPANDED (offset 0), COLLAPSED (scrolled fully up) or IDLE in
 * between, with the raw offset, on every offset change.
 */
public abstract class AppBarListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        AppBarState state;
        if (offset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        onStateChanged(appBarLayout, state, offset);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int offset);
}
