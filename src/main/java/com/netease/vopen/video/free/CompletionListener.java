/*
 * Decides what follows when the media player reaches the end, based on which stream was playing. A
 * finished pre-roll network ad hands over to the main video from the start. A finished main video
 * saves completion, stops both subtitle views and plays a post-roll ad if the video's ad source
 * provides one, otherwise ending playback. A finished post-roll ad ends playback.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;

import com.netease.vopen.crash.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final PlayerFragment fragment;

    CompletionListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (fragment.isNetAd1Playing()) {
            Logger.debug("PlayerFragment", "前贴片广告播放完毕");
            if (fragment.videoView != null)
                fragment.videoView.stopPlayback();
            // The ad's view is stopped before the main video is loaded, and playPosition is
            // cleared afterwards so the ad's position is not reused.
            fragment.playMainVideo();
            fragment.videoView.start();
            fragment.currentAd = null;
            fragment.netAdPlaying = null;
            fragment.playPosition = 0;
        } else if (fragment.isPlayingMainVideo()) {
            Logger.debug("PlayerFragment", "视频播放结束！");
            fragment.savePlayRecordComplete();
            fragment.subtitleView1.stop();
            fragment.subtitleView2.stop();
            // Ad source 1 has its post-roll URL already known and plays it at once; source 10 must
            // first request its URL, and AdSourceCallback starts that ad when the URL arrives.
            if (fragment.videoBean.getAdv() != null && fragment.videoBean.getAdv().getAdvSource() == 1) {
                if (fragment.postRollAd != null && fragment.postRollAd.advUrl != null) {
                    Logger.debug("PlayerFragment", "播放后贴片广告");
                    fragment.playAd(fragment.postRollAd.advUrl);
                    fragment.videoView.start();
                    fragment.currentAd = fragment.postRollAd;
                } else {
                    fragment.finishPlayback(mp);
                }
            } else if (fragment.videoBean.getAdv() != null && fragment.videoBean.getAdv().getAdvSource() == 10) {
                if (fragment.netAds != null && fragment.netAds[1] != null) {
                    Logger.debug("PlayerFragment", "播放后贴片广告");
                    // Passes this listener so AdSourceCallback can reach the fragment when the URL
                    // comes back.
                    fragment.netAds[1].requestVideoUrl(new AdSourceCallback(this));
                } else {
                    fragment.finishPlayback(mp);
                }
            } else {
                fragment.finishPlayback(mp);
            }
            // This runs after every branch above, including the pending source-10 request, so the
            // controller is hidden and the position reset before any post-roll begins.
            fragment.mediaController.hide();
            fragment.playPosition = 0;
        } else if (fragment.isNetAd2Playing()) {
            Logger.debug("PlayerFragment", "后贴片广告播放完毕");
            fragment.finishPlayback(mp);
        }
    }
}
