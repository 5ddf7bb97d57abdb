package com.netease.mint.platform.mvp.gallery.album;

import com.netease.mint.platform.data.bean.bussiness.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the phone's gallery: its name and its pictures, newest first.
 */
public class AlbumInfo {
    private final String name;
    private final List<Image> images = new ArrayList<>();

    public AlbumInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }
}
