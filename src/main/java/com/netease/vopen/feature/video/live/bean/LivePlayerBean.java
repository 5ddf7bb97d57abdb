/*
 * Carries the room id, stream url and title a player needs, built directly or from a
 * LiveDetailBean, and reports whether the url is a live stream.
 */
package com.netease.vopen.feature.video.live.bean;

public class LivePlayerBean {
    private int roomId;
    private String videoUrl = "";
    private String title = "";
    private boolean isEnd = false;

    public LivePlayerBean(int roomId, String videoUrl, String title) {
        this.roomId = roomId;
        this.videoUrl = videoUrl;
        this.title = title;
    }

    public static LivePlayerBean fromLiveDetail(LiveDetailBean detailBean) {
        // A missing detail or video yields room 0 with an empty url and title, so isLive returns
        // false.
        if (detailBean == null || detailBean.getVideo() == null)
            return new LivePlayerBean(0, "", "");

        return new LivePlayerBean(detailBean.getRoomId(), detailBean.getVideo().getVideoUrl(), detailBean.getRoomName());
    }


    public int getRoomId() {
        return roomId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLive() {
        // Tests only the ending, so a url with text after m3u8 is not live here, though getStatus
        // would call it LIVE.
        return videoUrl.endsWith("m3u8");
    }
}
