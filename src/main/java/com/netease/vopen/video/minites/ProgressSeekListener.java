/*
 * Seek-bar handler for the plan media controller. While dragging it keeps the controller shown,
 * removes pending handler message 2 and updates the time label; with instant seeking it also
 * schedules a seek 200 ms after the latest change. On release it seeks once if instant seeking is
 * off, shows the controller with 3000 and sends message 2 after 1000 ms.
 */
package com.netease.vopen.video.minites;

import android.widget.SeekBar;

class ProgressSeekListener
        implements SeekBar.OnSeekBarChangeListener {
    final PlanMediaController controller;

    ProgressSeekListener(PlanMediaController cont_) {
        controller = cont_;
    }

    public void onStartTrackingTouch(SeekBar bar) {
        controller.show(3600000);
        controller.mDragging = true;
        // Pending message 2 is removed while dragging and sent again only from
        // onStopTrackingTouch.
        controller.mHandler.removeMessages(2);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            // Programmatic progress changes are ignored, so they neither move the label nor
            // trigger seeks.
            return;
        }

        // Progress is read as thousandths of mDuration; for example, mDuration 600000 and progress
        // 250 give 150000.
        long newposition = (controller.mDuration * progress) / 1000L;
        String time = PlanMediaController.stringForTime(newposition);
        if (controller.mInstantSeeking) {
            // Removing the previous runnable means rapid changes produce one seek, to the last
            // position set within 200 ms.
            controller.mHandler.removeCallbacks(controller.seekRunnable);
            controller.seekRunnable = new SeekRunnable(this, newposition);
            controller.mHandler.postDelayed(controller.seekRunnable, 200);
        }
        if (controller.mCurrentTime != null) {
            controller.mCurrentTime.setText(time);
        }
    }

    public void onStopTrackingTouch(SeekBar bar) {
        if (!controller.mInstantSeeking) {
            // Without instant seeking, this is the only seek made for the whole drag.
            controller.mPlayer.seekTo((controller.mDuration * bar.getProgress()) / 1000L);
        }
        controller.show(3000);
        controller.mHandler.removeMessages(2);
        controller.mDragging = false;
        controller.mHandler.sendEmptyMessageDelayed(2, 1000L);
    }
}
