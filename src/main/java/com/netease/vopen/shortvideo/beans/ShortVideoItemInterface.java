/*
 * Contract for an item that exposes a video URL string and an id.
 */
package com.netease.vopen.shortvideo.beans;

public interface ShortVideoItemInterface {
    String getVideoUrl();

    String getId();
}
