/*
 * Configures the screen once the media player has prepared a stream, branching on what was loaded.
 * With no video bean it shows a load error. For a pre-roll or post-roll ad it restores any saved
 * position, sets the skip-ad text, disables touch gestures and shows the ad layer. For the main
 * video it gets the resume position, either from the server record through AdVideoRecordCallback
 * or directly, then updates subtitles, the controller and touch input.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.RecordSync;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayerFragment fragment;

    PreparedListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (fragment.videoBean == null) {
            fragment.showLoadErrorTip(R.string.player_load_error);
            fragment.host.showSrt();
        } else if (fragment.isNetAd1Playing()) {
            Logger.debug("PlayerFragment", "前贴片广告缓冲完毕");
            // A positive playPosition resumes the ad at that point; 0 leaves it at the start.
            if (fragment.playPosition > 0)
                fragment.videoView.seekTo(fragment.playPosition);
            // Only the pre-roll is counted with this event; the post-roll branch sends none.
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_adSum", null);
            fragment.adSkipText.setText(R.string.VideoView_skip_ad);
            fragment.handler.post(fragment.hideTipRunnable);
            fragment.mediaController.hide();
            // Touch is turned off during ads so gestures cannot seek or change volume over the ad;
            // the main-video branch turns it back on.
            fragment.videoView.setTouchEnable(false);
            fragment.showAdLayer();
            fragment.confirmPlayOnPrepared();
            fragment.clearSubtitles();
            fragment.host.showSrt();
        } else if (fragment.isPlayingMainVideo()) {
            Logger.debug("PlayerFragment", "视频缓冲完毕");
            // Fetch the saved play position before starting when logged in and online
            if (VopenApp.isLoggedIn() && NetUtils.isNetworkAvailable(fragment.getContext()) && fragment.videoBean != null)
                RecordSync.requestFormatted(fragment.videoBean.getMid(), 1, new AdVideoRecordCallback(this, mp));
            else
                fragment.configPlayInfor(mp);

            // These steps do not wait for configPlayInfor, which in the logged-in case
            // AdVideoRecordCallback calls when the response arrives.
            fragment.onMainVideoPrepared();
            fragment.refreshSubtitleVisibility();
            fragment.host.setSrtVisible(fragment.isPlaying());

            // The controller is shown only in the normal, non-full-screen layout and only while
            // the small top view is GONE.
            if (fragment.mediaController != null && !fragment.fullScreen && fragment.smallTopView.getVisibility() == View.GONE) {
                fragment.mediaController.show();
            }

            fragment.videoView.setTouchEnable(true);
            fragment.confirmPlayOnPrepared();
            fragment.showClearnessChangedTip();
        } else if (fragment.isNetAd2Playing()) {
            Logger.debug("PlayerFragment", "后贴片广告缓冲完毕");
            if (fragment.playPosition > 0)
                fragment.videoView.seekTo(fragment.playPosition);
            // The post-roll uses its own skip text and, unlike the pre-roll, leaves the subtitles
            // and the host's subtitle view as they are.
            fragment.adSkipText.setText(R.string.VideoView_skip_ad2);
            fragment.handler.post(fragment.hideTipRunnable);
            fragment.mediaController.hide();
            fragment.videoView.setTouchEnable(false);
            fragment.showAdLayer();
            fragment.confirmPlayOnPrepared();
        }
    }
}
