package com.netease.awakening.listener;

import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakening.music.bean.IMusicInfo;

/**
 * Told the position reached in an item, so the app can save its play record.
 */
public interface IRecordListener {
    void onSaveRecord(MediaMetadataCompat metadata, IMusicInfo musicInfo, long position);
}
