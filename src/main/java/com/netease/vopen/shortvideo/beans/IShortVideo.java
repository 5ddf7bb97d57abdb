/*
 * Read view of one short video item: ids, texts, counts, play sources and cover images, plus one
 * flag that can be both read and set; ShortVideoListBean implements it over its nested beans.
 */
package com.netease.vopen.shortvideo.beans;

import java.util.List;

public interface IShortVideo {
    int getSubId();

    String getMid();

    String getTitle();

    String getDescription();

    int getPlayCount();

    int getLikeCount();

    List<? extends IPlayVideo> getPlayVideo();

    List<? extends IImageUrl> getImageUrl();

    boolean instrting();

    void setIninstrting(boolean isInstring);

    interface IPlayVideo {
        String getPlayType();

        String getUrl();

        int getSize();
    }

    interface IImageUrl {
        float getRatio();

        String getImageUrl();
    }
}
