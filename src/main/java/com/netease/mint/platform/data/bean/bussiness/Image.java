package com.netease.mint.platform.data.bean.bussiness;

/**
 * A picture of the phone's gallery: its media store id, its file and the album (folder) it is in.
 */
public class Image {
    private final long id;
    private final String path;
    private final String album;

    public Image(long id, String path, String album) {
        this.id = id;
        this.path = path;
        this.album = album;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }
}
