/*
 * Carries the room id, stream URL and title a live player needs, built directly or from a
 * LiveDetailBean; the URL suffix decides whether the stream counts as live.
 */
package com.netease.vopen.video.live.bean;

public class LivePlayerBean { 

    private int roomId = 0;
    private String videoUrl = "";
    private String title = "";
    private boolean isEnd = false;

    public LivePlayerBean(int roomId, String videoUrl, String title) {
        this.roomId = roomId;
        this.videoUrl = videoUrl;
        this.title = title;
    }

    /**
     * Returns room 0 with empty URL and title, rather than null, when the detail or its video is
     * missing.
     */
    public static LivePlayerBean fromLiveDetail(LiveDetailBean liveDetailBean) {
        if (liveDetailBean != null && liveDetailBean.getVideo() != null) {
            return new LivePlayerBean(liveDetailBean.getRoomId(), liveDetailBean.getVideo().getVideoUrl(), liveDetailBean.getRoomName());
        }
        return new LivePlayerBean(0,"","");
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

    /**
     * Only the suffix matters: "a/index.m3u8" counts as live, "a.mp4" does not.
     */
    public boolean isLive() {
        return videoUrl.endsWith("m3u8");
    }

}
