/*
 * Implements IMusicInfo with no real track behind it: text getters return empty strings, duration
 * is zero, and the encryption and avx getters return null.
 */
package com.netease.awakening.music.bean;

import com.netease.awakening.music.utils.MediaIdUtil;

public class EmptyAudioBean implements IMusicInfo {
    @Override
    public String getMediaId() {
        // All three MediaIdUtil parts are "0", so every instance reports the same media id.
        return MediaIdUtil.generateMediaId("0", "0", "0");
    }

    @Override
    public String freeType() {
        return "";
    }

    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public String getAlbumArtUrl() {
        return "";
    }

    @Override
    public String getArtUrl() {
        return "";
    }

    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getEncryptId() {
        // Returns null, not an empty string, so callers must check for null here and in
        // getEncryptType.
        return null;
    }

    @Override
    public String getEncryptType() {
        return null;
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public MusicAvxBean getMusicAvxBean() {
        return null;
    }

    /**
     * Discards the bean, so getMusicAvxBean stays null.
     */
    @Override
    public void setMusicAvxBean(MusicAvxBean bean) {

    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }
}
