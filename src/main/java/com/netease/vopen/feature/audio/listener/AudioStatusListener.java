/*
 * Callback contract through which audio playback events reach observers: start, stop, connecting,
 * periodic buffer updates, metadata changes and play-queue changes, as fanned out by
 * AudioPresenter to its registered listeners.
 */
package com.netease.vopen.feature.audio.listener;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * 功能描述：音频播放状态监听
 */

public interface AudioStatusListener {
    void onAudioStart();
    void onAudioStop();
    void onMediaItemChanged(MediaMetadataCompat metadata);
    void onBufferUpdate();
    void onAudioConnecting();
    void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
}
