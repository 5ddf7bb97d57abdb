package com.netease.vopen.video.free;

/**
 * Turns the detail page's orientation listener off when the player's toggle reports true and back
 * on when it reports false.
 */
class SensorToggleListener implements PlayerFragment.OnPlayStateListener {
    private final VDetail detail;

    SensorToggleListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onSensorToggle(boolean enable) {
        if (enable) {
            // The listener may be null, and the toggle then has no effect.
            if (detail.orientationListener != null) {
                detail.orientationListener.disable();
            }
        } else {
            if (detail.orientationListener != null) {
                detail.orientationListener.enable();
            }
        }
    }
}
