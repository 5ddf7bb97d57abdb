/*
 * Turns touch gestures on the video view into feedback in one shared panel. Seeking, volume and
 * brightness each set the panel's icon and text and show it, and the matching finish callback
 * hides it again. The current-time and separator views appear only for seeking, so volume and
 * brightness hide them and show a single percentage instead. A double tap toggles play and pause
 * through the controller.
 */
package com.netease.vopen.video.free;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.player.view.MyVideoView;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.system.AppInstallUtils;

class TouchGestureListener implements MyVideoView.TouchGuestureListener {

    final PlayerFragment fragment;

    TouchGestureListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSeeking(boolean forward, int current, int duration) {
        // Seek feedback is drawn only in full screen; in the small player the gesture produces no
        // panel.
        if (fragment.fullScreen) {
            int drawble = forward ? R.drawable.player_forward : R.drawable.player_backward;
            fragment.backforwardImage.setImageResource(drawble);

            // Positions arrive in milliseconds but formatElapsedTime takes seconds, so 125000 ms
            // shows as 02:05.
            fragment.backforwardCurTime.setText(DateUtils.formatElapsedTime(current / 1000));
            fragment.backforwardTotalTime.setText(DateUtils
                    .formatElapsedTime(duration / 1000));

            fragment.backforwardPanel.setVisibility(View.VISIBLE);
            fragment.backforwardCurTime.setVisibility(View.VISIBLE);
            fragment.backforwardSep.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdjustVolume(boolean increase, int percent) {
        // A percent of 0 shows the mute icon, and any higher value shows the sound icon.
        int drawble = (percent == 0) ? R.drawable.player_mute : R.drawable.player_sound;
        fragment.backforwardImage.setImageResource(drawble);

        // The total-time text view is reused for the percentage, so 40 shows as 40%.
        fragment.backforwardTotalTime.setText(percent + "%");

        fragment.backforwardPanel.setVisibility(View.VISIBLE);
        fragment.backforwardCurTime.setVisibility(View.GONE);
        fragment.backforwardSep.setVisibility(View.GONE);

        // 调节音量
        fragment.volumeView.setVolume(percent);
    }

    @Override
    public void finishSeeking(boolean forward, int current, int duration) {
        // Progress is refreshed only while the controller is visible, so its bar shows the
        // position reached by the drag.
        fragment.backforwardPanel.setVisibility(View.GONE);
        // 调节进度条
        if (fragment.mediaController != null && fragment.mediaController.isShowing())
            fragment.mediaController.updateProgress();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_slideLeftright", null);
    }

    @Override
    public void finishAdjustVolume(int percent) {
        fragment.backforwardPanel.setVisibility(View.GONE);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_slideUpdownVolume", null);
    }

    @Override
    public void onLightChange(boolean upward, int percent) {
        // 亮度
        AppInstallUtils.setWindowBrightness(fragment.getActivity(), (int) (percent / 100f * 255));
        // Like the window call above, this maps 0–100 percent onto 0–255, so 50 gives (int) 127.5
        // = 127, but here it writes the system-wide brightness.
        AppInstallUtils.setSystemBrightness((Context) fragment.getActivity(), (int) (percent / 100f * 255));
        fragment.backforwardImage.setImageResource(R.drawable.light);

        fragment.backforwardTotalTime.setText(percent + "%");

        fragment.backforwardPanel.setVisibility(View.VISIBLE);
        fragment.backforwardCurTime.setVisibility(View.GONE);
        fragment.backforwardSep.setVisibility(View.GONE);
    }

    @Override
    public void finishLightChange(int percent) {
        fragment.backforwardPanel.setVisibility(View.GONE);
    }

    @Override
    public void doubleClick() {
        fragment.mediaController.changePlayState();
    }
}
