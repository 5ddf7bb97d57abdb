package com.netease.vopen.audio.subtitle;

/**
 * 字幕面板监听
 */
public interface Callback {
    // 字幕面板关闭
    void onClose();
}
