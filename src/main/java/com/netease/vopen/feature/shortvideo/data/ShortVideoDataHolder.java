package com.netease.vopen.feature.shortvideo.data;

import com.netease.vopen.shortvideo.beans.IShortVideo;

import java.util.List;

/**
 * The video list of one list fragment (the callback) and the listener told when it grows or a
 * request fails.
 */
public class ShortVideoDataHolder {

    public interface ShortVideoDataCallback {
    }

    public interface ShortVideoDataListener {
        void onDataUpdated(List<IShortVideo> videos, boolean append);

        void onResponseError(int code, String message);
    }

    public List<IShortVideo> videoList;
    public ShortVideoDataCallback callback;
    public ShortVideoDataListener listener;

    public ShortVideoDataHolder(List<IShortVideo> videoList, ShortVideoDataCallback callback) {
        this.videoList = videoList;
        this.callback = callback;
    }

    public List<IShortVideo> getVideoList() {
        return videoList;
    }
}
