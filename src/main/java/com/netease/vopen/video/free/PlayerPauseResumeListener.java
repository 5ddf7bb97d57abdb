/*
 * Reacts to the video view pausing and resuming. On a main-video pause it updates the audio
 * notification, stops subtitle sync and closes the viewing session. In full screen, when not
 * already paused, it picks a pause ad from the course ad info or from a net ad controller;
 * otherwise it clears both ad references. On resume it reopens the session, clears the ad
 * references and the pause ad panel, and shows either the playing state or the ad layer.
 * netAdPlaying and currentAd are the fragment state that both paths reset.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.ad.AdManager;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.player.view.MyVideoView;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

import java.util.HashMap;
import java.util.Map;

class PlayerPauseResumeListener implements MyVideoView.PauseResumeListener {

    final PlayerFragment fragment;

    PlayerPauseResumeListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPause() {
        if (fragment.controlListener != null) {
            fragment.controlListener.onPlayerPause();
        }
        // A pause while an ad is the active video only notifies the control listener.
        if (fragment.isPlayingMainVideo()) {
            if (fragment.playMode == PlayerFragment.PlayMode.AUDIO) {
                PlaybackNotification.getInstance(VopenApp.appContext)
                        .showPauseIcon();
            }

            Logger.log("PlayerFragment", "视频暂停");
            if (fragment.host.isSrtAdded()) {
                fragment.host.srtFragment.stopSubtitleSync();
            }
            // The session end is recorded before the ad logic, so the early return for missing
            // course ad info still closes it.
            fragment.recordSessionEnd();
            if (fragment.fullScreen && !fragment.wasPaused) {
                // 仅全屏播放时且主视频播放的时候才显示广告
                Logger.log("PlayerFragment", "视频暂停，准备显示广告");
                // Ad source 1 uses the course's own ad info. Source 10 with a mid ad id uses a net
                // ad controller. Any other source shows no ad but still tracks the pause event.
                if (fragment.videoBean.getAdv() != null  && fragment.videoBean.getAdv().getAdvSource() == 1) {
                    // 没有拿到视频返回数据 不显示广告
                    if (fragment.courseAdInfo == null) {
                        fragment.currentAd = null;
                        return;
                    }
                    // currentAd comes from midAdSelect given the course's mid weight and ad list,
                    // and showPauseAd then displays it.
                    fragment.currentAd = fragment.midAdSelect(
                            fragment.courseAdInfo.midWeight,
                            fragment.courseAdInfo.midAdvList);
                    fragment.showPauseAd();
                } else if (fragment.videoBean.getAdv() != null  && fragment.videoBean.getAdv().getAdvSource() == 10  && fragment.videoBean.getAdv().getAdvMidId() != null){
                    // The controller is created once and kept on the fragment. The first pause
                    // builds it with category and location parameters and waits for
                    // AdUpdateListener to deliver an ad. Later pauses take its current ad
                    // directly.
                    if (fragment.netAdLoader == null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("category", fragment.videoBean.getAdv().getAdvMidId());
                        params.put("location", "1");
                        fragment.netAdLoader = AdManager.getInstance().createAdController(params);
                        fragment.netAdLoader.setUpdateListener(new AdUpdateListener(this));
                    } else {
                        fragment.netAdPlaying = fragment.netAdLoader.getAd();
                        fragment.loadAndShowAdImage(fragment.netAdPlaying);
                    }
                }
                if (fragment.fullScreen) {
                    AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_pausePlayScreenfull", null);
                } else {
                    AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_pausePlay", null);
                }
            } else {
                // Outside full screen, or when wasPaused is set, any pending ad is dropped.
                fragment.netAdPlaying = null;
                fragment.currentAd = null;
            }
        }
    }

    @Override
    public void onResume() {
        if (fragment.controlListener != null) {
            fragment.controlListener.onPlayerResume();
        }
        Logger.log("PlayerFragment", "视频继续播放 isPlayingVideo: " + fragment.isPlayingMainVideo());
        if(fragment.localVideo){
            AnalyticsHelper.trackEvent(VopenApp.appContext, "ocp_courseViewSuccess", null);
        }
        // Runs on every resume, ads included, while onPause ends the session only for the main
        // video.
        fragment.recordSessionStart();

        // Resetting wasPaused lets the next pause show an ad again. Clearing both ad references
        // and hiding the panel removes any pause ad left from onPause.
        fragment.wasPaused = false;
        fragment.netAdPlaying = null;
        fragment.currentAd = null;

        fragment.pauseAdPanel.setVisibility(View.GONE);
        fragment.mediaController.updatePausePlay();
        fragment.playing = false;

        if (fragment.fullScreen) {
            AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_pausePlayScreenfull", null);
        } else {
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_pausePlay", null);
        }

        // The ad layer is shown only outside small screen and only when one of the two net ads is
        // the active video.
        if (fragment.isPlayingMainVideo()) {
            fragment.showPlayingState();
        } else if (!fragment.smallScreen
                && (fragment.isNetAd1Playing() || fragment.isNetAd2Playing())) {
            fragment.showAdLayer();
        }
        // Subtitles stay visible only while the main video plays.
        fragment.host.setSrtVisible(fragment.isPlayingMainVideo());
        // The play icon here is the counterpart of the pause icon set in onPause for audio mode.
        if (fragment.playMode == PlayerFragment.PlayMode.AUDIO) {
            PlaybackNotification.getInstance(VopenApp.appContext).showPlayIcon();
        }
    }
}
