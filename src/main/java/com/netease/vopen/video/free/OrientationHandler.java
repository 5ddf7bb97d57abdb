/*
 * Handles the orientation and subtitle-timeout messages posted to the detail page. Codes 0, 2 and
 * 3 request portrait, reverse landscape and landscape, and code 1 re-enables the orientation
 * listener.
 */
package com.netease.vopen.video.free;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

class OrientationHandler extends Handler {
    private final VDetail detail;

    OrientationHandler(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                // Skipped when no orientation listener is set.
                if (detail.orientationListener != null) {
                    detail.orientationListener.enable();
                }
                break;
            case 2:
                detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            // Clearing queued code-4 messages first keeps at most one pending. While the subtitle
            // panel is visible, it is hidden and the check re-posts itself 60 s later.
            case 4:
                detail.handler.removeMessages(4);
                if (detail.isSrtVisible()) {
                    detail.srtFragment.hidePanel();
                    detail.handler.sendEmptyMessageDelayed(4, 60000);
                }
                break;
            default:
                break;
        }
    }
}
