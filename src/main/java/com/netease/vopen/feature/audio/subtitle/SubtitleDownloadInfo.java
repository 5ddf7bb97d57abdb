/*
 * Immutable input for one subtitle download; the constructor takes url, name, savePath, unlike the
 * field order.
 */
package com.netease.vopen.feature.audio.subtitle;

/**
 *  字幕加载基本数据
 */

public class SubtitleDownloadInfo {

    public final String url;
    public final String savePath;
    public final int subtitleId;
    public final int mode;
    public final String name;

    public SubtitleDownloadInfo(String url, String name, String savePath, int subtitleId, int mode) {
        this.url = url;
        this.savePath = savePath;
        this.subtitleId = subtitleId;
        this.mode = mode;
        this.name = name;
    }
}
