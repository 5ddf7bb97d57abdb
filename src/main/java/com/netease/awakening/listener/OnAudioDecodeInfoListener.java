package com.netease.awakening.listener;

import com.netease.awakening.music.bean.AudioDecodeInfo;

/**
 * Supplies the decryption keys of an encrypted item; called off the main thread and may block.
 */
public interface OnAudioDecodeInfoListener {
    AudioDecodeInfo getAudioDecodeInfo(String encryptId);
}
