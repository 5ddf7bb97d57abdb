/*
 * Holds the details of a live room as plain getter/setter data: a nested video entry, an optional
 * list of alternate videos, and the scheduled start and end times as strings. Its one piece of
 * logic, getStatus, works out the room's state. When a video is present it classifies the room by
 * the url's extension; otherwise it compares the start time with the current clock. The nested url
 * getters trim whitespace, so those urls must be set before they are read.
 */
package com.netease.vopen.feature.video.live.bean;

import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.Date;
import java.util.List;

public class LiveDetailBean {

    private int roomId;
    private String roomName;
    private String order;
    private int template;
    private int nextPage;
    private String duration;
    private String type;
    private String chatRoomTrigger;

    /**
     * When non-null, its url alone decides the result of getStatus; when null, getStatus falls
     * back to the start date.
     */
    private VideoEntity video;
    private String liveRoomTrigger;
    private String roomDes;
    /**
     * Start time as text. When no video is set, getStatus parses it with the pattern yyyy-MM-dd
     * HH:mm:ss, so it must follow that format then.
     */
    private String startDate;
    private String endDate;
    private List<String> section;

    /**
     * Alternate videos, each with its own title, url and image url; getStatus does not look at
     * them.
     */
    private List<MutilVideoEntity> mutilVideo;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChatRoomTrigger(String chatRoomTrigger) {
        this.chatRoomTrigger = chatRoomTrigger;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public void setLiveRoomTrigger(String liveRoomTrigger) {
        this.liveRoomTrigger = liveRoomTrigger;
    }

    public void setRoomDes(String roomDes) {
        this.roomDes = roomDes;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setSection(List<String> section) {
        this.section = section;
    }

    public void setMutilVideo(List<MutilVideoEntity> mutilVideo) {
        this.mutilVideo = mutilVideo;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getOrder() {
        return order;
    }

    public int getTemplate() {
        return template;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getChatRoomTrigger() {
        return chatRoomTrigger;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public String getLiveRoomTrigger() {
        return liveRoomTrigger;
    }

    public String getRoomDes() {
        return roomDes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getSection() {
        return section;
    }

    public List<MutilVideoEntity> getMutilVideo() {
        return mutilVideo;
    }

    public static class VideoEntity {
        private String videoUrl;
        private String videoFull;
        private String isPano;
        private String panoUrl;

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVideoFull(String videoFull) {
            this.videoFull = videoFull;
        }

        public void setIsPano(String isPano) {
            this.isPano = isPano;
        }

        public void setPanoUrl(String panoUrl) {
            this.panoUrl = panoUrl;
        }

        public String getVideoUrl() {
            // Trims before returning, so getStatus and players see the url without surrounding
            // spaces; videoUrl must have been set, since trim is called on it directly.
            return videoUrl.trim();
        }

        public String getVideoFull() {
            return videoFull;
        }

        public String getIsPano() {
            return isPano;
        }

        public String getPanoUrl() {
            return panoUrl;
        }
    }

    public static class MutilVideoEntity {
        private String title;
        private String url;
        private String imgUrl;
        private String isPano;
        private String panoUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsPano(String isPano) {
            this.isPano = isPano;
        }

        public void setPanoUrl(String panoUrl) {
            this.panoUrl = panoUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            // Trims like VideoEntity.getVideoUrl, so url must be set before it is read.
            return url.trim();
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIsPano() {
            return isPano;
        }

        public String getPanoUrl() {
            return panoUrl;
        }
    }

    /**
     * LIVE and PLAYBACK come only from the video url; END comes from an unrecognised url or a past
     * start time; WAIT comes only from a future start time.
     */
    public enum LiveStatus {
        LIVE, PLAYBACK, END, WAIT
    }

    /**
     * Checks .m3u8 before .mp4, so a url containing both, such as "a.m3u8/b.mp4", counts as LIVE;
     * any other non-null video url yields END.
     */
    public LiveStatus getStatus() {
        LiveStatus status;
        if (getVideo() != null) {
            if (getVideo().getVideoUrl().contains(".m3u8")) {
                status = LiveStatus.LIVE;
            } else if (getVideo().getVideoUrl().contains(".mp4")) {
                status = LiveStatus.PLAYBACK;
            } else {
                status = LiveStatus.END;
            }
        } else {
            // Reached only when video is null; the parsed Date is used directly, so startDate must
            // be set and must match the pattern.
            Date start = TimeFormatUtil.parseDate(getStartDate(), "yyyy-MM-dd HH:mm:ss");
            Date cur = new Date();
            // A start strictly earlier than now gives END, and an equal or later start gives WAIT.
            // Example: start 10:00 and now 10:05 gives END; start 10:10 gives WAIT.
            if (start.getTime() < cur.getTime()) {
                status = LiveStatus.END;
            } else {
                status = LiveStatus.WAIT;
            }
        }
        return status;
    }
}
