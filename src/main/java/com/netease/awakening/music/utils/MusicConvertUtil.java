package com.netease.awakening.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.utils.TimeAudioUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicConvertUtil {
    /**
     * Keeps the input order, one metadata entry per item. A null list throws.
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

    /**
     * Only "pay" items get a source and an encrypt type. Others get an empty SOURCE and no
     * ENCRYPT_TYPE entry.
     */
    public static MediaMetadataCompat convertToMediaMetadata(IMusicInfo info) {
        MediaMetadataCompat.a_2 builder = new MediaMetadataCompat.a_2();
        builder.a("android.media.metadata.MEDIA_ID", info.getMediaId());
        builder.a("PAY_TYPE", info.freeType());
        // 付费音频才记录来源和加密类型
        if (TextUtils.equals("pay", info.freeType())) {
            builder.a("SOURCE", info.getSource());
            builder.a("ENCRYPT_TYPE", info.getEncryptType());
        } else {
            builder.a("SOURCE", "");
        }
        builder.a("android.media.metadata.ALBUM", info.getAlbum());
        builder.a("android.media.metadata.ARTIST", info.getArtist());
        builder.a("android.media.metadata.DISPLAY_DESCRIPTION", info.getDescription());
        // Multiplied by 1000 in long arithmetic to give milliseconds. For example, 215 becomes
        // 215000.
        builder.a("android.media.metadata.DURATION", info.getDuration() * 1000L);
        builder.a("android.media.metadata.GENRE", info.getGenre());
        builder.a("android.media.metadata.ART_URI", info.getArtUrl());
        builder.a("android.media.metadata.ALBUM_ART_URI", info.getAlbumArtUrl());
        builder.a("android.media.metadata.TITLE" ,info.getTitle() );

        return builder.a();
    }
}
