package com.netease.vopen.feature.audio.subtitle;

/**
 * Single-method source of a subtitle file path, implemented by SubtitleDownloader.
 */
public interface SubtitleProvider {
    /**
     * 获取字幕文件路径
     * @return 字幕文件路径，为空时表示获取失败
     */
    String getSubtitle();
}
