/*
 * Describes one playable item's metadata: media id, text fields, artwork URLs, duration,
 * encryption fields, and a MusicAvxBean that setMusicAvxBean may attach.
 */
package com.netease.awakening.music.bean;

public interface IMusicInfo {

    String getMediaId();

    String freeType();

    String getAlbum();

    String getAlbumArtUrl();

    String getArtUrl();

    String getArtist();

    String getDescription();

    long getDuration();

    String getEncryptId();

    String getEncryptType();

    String getGenre();

    MusicAvxBean getMusicAvxBean();

    void setMusicAvxBean(MusicAvxBean musicAvxBean);

    String getSource();

    String getTitle();

}
