package com.netease.vopen.video.free;

/**
 * Moves the detail page into small-screen mode when the info fragment reports visible data, and
 * back to normal screen otherwise.
 */
class InfoVisibilityListener implements InfoFragment.DetailDataListener {
    private final VDetail detail;

    InfoVisibilityListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onDataChanged(boolean visible) {
        if (visible) {
            detail.showSmallScreen();
        } else {
            detail.restoreNormalScreen();
        }
    }
}
