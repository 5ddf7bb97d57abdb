package com.netease.vopen.feature.audio.subtitle;

/**
 * Subtitle View Listener
 * 接口提供歌词VIEW点击事件绑定
 */

public interface SubtitleClickListener {
    /**
     * 歌词VIEW 点击响应
     */
    void onLrcClick();

}
