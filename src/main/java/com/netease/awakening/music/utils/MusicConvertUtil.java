/*
 * Maps IMusicInfo beans to MediaMetadataCompat. It uses standard media metadata keys plus custom
 * PAY_TYPE, SOURCE and ENCRYPT_TYPE entries that QueueManager reads back.
 */
package com.netease.awakening.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.utils.TimeAudioUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicConvertUtil {
    /**
     * Keeps the input order with one metadata per element, the form QueueManager.setNewQueue
     * takes.
     */
    public static <T extends IMusicInfo> ArrayList<MediaMetadataCompat> convertToMediaMetadataList(List<T> list){
        TimeAudioUtil.recordStartTime("music-player", "convertToMediaMetadataList");
        ArrayList<MediaMetadataCompat> metadataList = new ArrayList<>(list.size());
        for (T info : list){
            metadataList.add(convertToMediaMetadata(info));
        }
        TimeAudioUtil.recordEndTime("music-player", "convertToMediaMetadataList");
        return metadataList;
    }

    public static MediaMetadataCompat convertToMediaMetadata(IMusicInfo info) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString("android.media.metadata.MEDIA_ID", info.getMediaId());
        builder.putString("PAY_TYPE", info.freeType());
        // 付费音频才记录来源和加密类型
        if (TextUtils.equals("pay", info.freeType())) {
            builder.putString("SOURCE", info.getSource());
            builder.putString("ENCRYPT_TYPE", info.getEncryptType());
        } else {
            builder.putString("SOURCE", "");
        }
        builder.putString("android.media.metadata.ALBUM", info.getAlbum());
        builder.putString("android.media.metadata.ARTIST", info.getArtist());
        builder.putString("android.media.metadata.DISPLAY_DESCRIPTION", info.getDescription());
        // Multiplied by 1000 before storing, e.g. 215 becomes 215000; the long literal makes the
        // multiplication use long arithmetic.
        builder.putLong("android.media.metadata.DURATION", info.getDuration() * 1000L);
        builder.putString("android.media.metadata.GENRE", info.getGenre());
        builder.putString("android.media.metadata.ART_URI", info.getArtUrl());
        builder.putString("android.media.metadata.ALBUM_ART_URI", info.getAlbumArtUrl());
        builder.putString("android.media.metadata.TITLE" ,info.getTitle() );

        return builder.build();
    }
}
