/*
 * Applies AudioClient playback events to an AudioPlayerView. It writes the host's shared fields
 * (player, playPosition, isTrackingTouch, isPlayPending, mediaBean, blurBitmapRef) and controls,
 * then forwards most events to the optional playbackListener after the view is updated.
 * isTrackingTouch is shared with ProgressSeekListener; while it is true, position updates change
 * only playPosition. On a media id change the view is rebound only when the playlist's current
 * media has a different mid. In gold theme it then shows either the plan state or a share button.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;

class PlayerPlaybackCallback implements AudioClient.AudioClientCallback {


    final AudioPlayerView host;

    PlayerPlaybackCallback(AudioPlayerView host) {
        this.host = host;
    }


    @Override
    public void onInfoReady(AudioPlayer player) {
        Logger.log(AudioPlayerView.TAG, "on initial successfully");
        // Kept on the host so that seeks and stops made by other listeners reach this player.
        host.player = player;
        if (player.isPlaying()) {
            host.playPauseButton.setImageResource(R.drawable.ic_audio_pause);
            host.startRotate();
        }
        if (host.uiHandler != null) host.uiHandler.sendEmptyMessage(257);
    }

    @Override
    public void onPositionChanged(long pos) {
        // Recorded before the tracking check, so it stays current even while the user drags the
        // bar.
        host.playPosition = pos;
        if (!host.isTrackingTouch) {
            // 超出音频时长时不更新进度
            int sec = (int) (pos / 1000);
            // Example: pos 125_900 gives sec 125; with a duration of 120 the method returns,
            // leaving progress, subtitles and playbackListener at their last values.
            if (host.mediaBean != null && sec > host.mediaBean.getDuration()) {
                return;
            }
            host.updateProgress();
            host.subtitleView.setCurrentTime(pos);

            if (host.playbackListener != null) {
                host.playbackListener.onPositionChanged(pos);
            }
        }
    }

    @Override
    public void onBufferUpdate(int pos) {
        host.progressBar.setSecondaryProgress(pos);
    }

    @Override
    public void onBuffering() {
        Logger.log(AudioPlayerView.TAG, "on loading");
        host.stopRotate();
        host.showLoading(true);

        // Loading is shown first, then withdrawn with the button enabled when canPlay() is false.
        // With no actionListener the spinner stays up until play starts or fails.
        if (host.actionListener != null && !host.actionListener.canPlay()) {
            Logger.log(AudioPlayerView.TAG, "PLAY DENIED");
            host.showLoading(false);
            host.playPauseButton.setEnabled(true);
        }

        if (host.playbackListener != null) {
            host.playbackListener.onBuffering();
        }
    }

    @Override
    public void onPlayStarted() {
        Logger.log(AudioPlayerView.TAG, "onAudioStart");
        // Clears the true value left by the stop-after-track path in onPlayComplete, so position
        // updates resume.
        host.isTrackingTouch = false;
        host.playPauseButton.setEnabled(true);
        host.playPauseButton.setImageResource(R.drawable.ic_audio_pause);
        host.startRotate();
        host.showLoading(false);
        if (host.playbackListener != null) {
            host.playbackListener.onPlayStarted();
        }
    }

    @Override
    public void onPlayComplete() {
        Logger.log(AudioPlayerView.TAG, "onComplete");
        host.player.stop();
        host.playPauseButton.setImageResource(R.drawable.ic_audio_play);
        host.stopRotate();
        // The stop-after-track flag is one-shot and is cleared here. isTrackingTouch becomes true,
        // so later positions stop moving the bar until play starts or a drag ends.
        if (AudioPlaylistManager.getInstance().isStopAfterTrack()) {
            AudioPlaylistManager.getInstance().setStopAfterTrack(false);
            host.isTrackingTouch = true;
            host.resetPlayback();
        }
        // Reset on every completion, whether or not the stop-after-track flag was set.
        host.playPosition = 0;
        if (host.playbackListener != null) {
            host.playbackListener.onPlayComplete();
        }
    }

    @Override
    public void onPlayPaused() {
        Logger.log(AudioPlayerView.TAG, "on pause");
        host.playPauseButton.setImageResource(R.drawable.ic_audio_play);
        host.stopRotate();
        if (host.playbackListener != null) {
            host.playbackListener.onPlayPaused();
        }
    }

    @Override
    public void onError(String error) {
        Logger.log(AudioPlayerView.TAG, "on error");
        // Set on error and cleared at the next onMediaIdChanged.
        host.isPlayPending = true;
        host.stopRotate();
        host.showLoading(false);
        host.playPauseButton.setImageResource(R.drawable.ic_audio_play);
        host.setPlayEnabled(true);
        // Picks the toast by connectivity: a connected device gets no_data_try_later, an offline
        // one gets network_error.
        if (NetUtils.isNetworkAvailable(host.getContext())) {
            ToastUtils.showShortToastRes(R.string.no_data_try_later);
        } else {
            ToastUtils.showShortToastRes(R.string.network_error);
        }

        if (host.playbackListener != null) {
            host.playbackListener.onError(error);
        }
    }

    @Override
    public void onMediaIdChanged(String mediaId) {
        Logger.log(AudioPlayerView.TAG, "on item change");
        host.isPlayPending = false;
        IMediaBean mediaBean = AudioPlaylistManager.getInstance().getCurrentMedia();
        // With no current media, or subtitles still loading, the method returns before the speed
        // text or any rebinding. isPlayPending has already been cleared by then.
        if (mediaBean == null) return;
        if (host.isSubtitleLoading) return;
        host.speedText.setText(host.speedToText(AudioPlaylistManager.getInstance().getSpeed()));
        // 切换新的音频
        if (host.mediaBean == null || !host.mediaBean.getMid().equals(mediaBean.getMid())) {
            // Reached for the first item or a new mid; the same mid only refreshes the speed text.
            // resetPlayback runs before mediaBean is replaced, and bindMediaBean runs before the
            // listeners, so they see the new bean.
            host.stopRotate();
            host.resetPlayback();
            host.mediaBean = mediaBean;
            host.bindMediaBean(host.mediaBean);  // 更新各信息
            if (host.actionListener != null) host.actionListener.onMediaChanged(host.mediaBean);
            if (host.playbackListener != null) {
                host.playbackListener.onMediaIdChanged(mediaId);
            }
            // When play is denied, the button still shows the play icon and stays enabled.
            if (host.actionListener != null && !host.actionListener.canPlay()) {
                Logger.log(AudioPlayerView.TAG, "PLAY DENIED");
                host.setPlayEnabled(true);
                host.playPauseButton.setImageResource(R.drawable.ic_audio_play);
            }
            // Drops the previous cover's blur, so a pending message 3 finds no bitmap and leaves
            // blurBg unchanged.
            if (host.blurBitmapRef != null) host.blurBitmapRef.clear();

            // 金币主题下处理单元锁定状态
            if (host.isGoldTheme) {
                // A lock status of exactly 1 shows the service's plan state. Any other value wires
                // a share button whose PlanClickListener re-checks the status at click time.
                if (host.mediaBean.getLockStatus() == 1) {
                    host.setPlanState(AudioService.getInstance().getPlanState());
                } else {
                    host.planCompletedView.setVisibility(View.VISIBLE);
                    host.planCountdownHint.setText("本单元尚未解锁，分享学习进度解锁本单元");
                    host.planCompletedView.setText("去分享");
                    host.planCompletedView.setTextColor(host.getResources().getColor(R.color.color_gold));
                    host.planCompletedView.setOnClickListener(new PlanClickListener(this));
                }
            }
        }
    }
}
