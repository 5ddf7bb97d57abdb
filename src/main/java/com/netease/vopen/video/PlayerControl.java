/*
 * Player contract extending MediaPlayerControl with a buffering prompt view, a playback-state
 * query, controller attachment, hardware-decoder and background-pause switches, and stopPlayback.
 * Completion, error and prepared callbacks are typed as OnVideoChangedListener,
 * OnVideoLongClickListener and OnVideoClickListener. The forwarder classes in this package
 * implement those interfaces to reach the fragment.
 */
package com.netease.vopen.video;

import android.view.View;

import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.MediaPlayerControl;
import com.netease.vopen.video.listener.OnVideoChangedListener;
import com.netease.vopen.video.listener.OnVideoClickListener;
import com.netease.vopen.video.listener.OnVideoLongClickListener;

public interface PlayerControl extends MediaPlayerControl {

    /**
     * Paired no-argument notifications for playback starting and stopping.
     */
    public interface PlaybackListener {
        public void onPlaybackStarted();

        public void onPlaybackStopped();
    }

    /**
     * Paired callbacks bracketing a buffering period.
     */
    public interface BufferListener {
        public void onBufferingStart();

        public void onBufferingEnd();
    }

    public void setBufferPrompt(View prompt);

    /**
     * 获取Video实际播放状态.
     */
    boolean isInPlaybackState();

    /**
     * <p>设置MediaController，以接管所有控制UI的显示.</p>
     *
     * @param controller the controller to use.
     */
    public void setMediaController(BaseMediaController controller);

    /**
     * 设置播放完成的监听器
     */
    public void setOnCompletionListener(OnVideoChangedListener onComplete);

    /**
     * 设置播放失败的监听器
     */
    public void setOnErrorListener(OnVideoLongClickListener onError);

    /**
     * 设置准备播放的监听器
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(OnVideoClickListener l);

    public void setHardwareDecoder(boolean enable);

    public void setPauseInBackground(boolean pause);

    /**
     * 停止播放
     */
    public void stopPlayback();
}
