/*
 * Holds one room's data as set from outside: numeric and string ids, name, bulletin, owner, city,
 * live cover, online count, type and status codes, a living flag, a creation time and six video
 * and audio ints. Each setter stores its argument without any check, and only setRoomId returns
 * the Room for chaining.
 */
package com.netease.mint.platform.data.bean.common;

public class Room extends BaseBean {

    /**
     * Three separate int ids are kept here. None is derived from another, and each reads 0 until
     * set.
     */
    private int roomId;

    private int niceRoomId;

    private int yxRoomId;

    private String name;

    private String bulletin;

    private String ownerId;

    private String city;

    private int liveId;

    private String liveCoverUrl;

    private int onlineUserCount;

    private int roomType;

    private int roomStatus;

    /**
     * The field already carries the is prefix, so its accessors are isLiving() and
     * setLiving(boolean) rather than isIsLiving().
     */
    private boolean isLiving;

    /**
     * Stored as a long with no unit applied here; getCreateTime returns it exactly as it was set.
     */
    private long createTime;

    /**
     * The six ints from here on accept any value, negatives included, and default to 0. Nothing
     * here relates width to height or fps to quality.
     */
    private int videoWidth;            // 视频宽

    private int videoHeight;           // 视频高

    private int videoVbr;              // 视频码率

    private int audioAbr;              // 音频码率

    private int videoFps;              // 视频帧率

    private int videoQuality;          // 视频质量

    /**
     * Unlike the int yxRoomId, this field is a String and reads null until set.
     */
    private String yxCid;

    // --- 属性访问方法 ---


    public int getRoomId() {
        return roomId;
    }

    /**
     * Returns this so a call can continue. For example, new Room().setRoomId(12).setNiceRoomId(7)
     * sets roomId 12 and then niceRoomId 7 on the same object. The chain must end there, because
     * setNiceRoomId returns void.
     */
    public Room setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public int getNiceRoomId() {
        return niceRoomId;
    }

    public void setNiceRoomId(int niceRoomId) {
        this.niceRoomId = niceRoomId;
    }

    public int getYxRoomId() {
        return yxRoomId;
    }

    public void setYxRoomId(int yxRoomId) {
        this.yxRoomId = yxRoomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoVbr() {
        return videoVbr;
    }

    public void setVideoVbr(int videoVbr) {
        this.videoVbr = videoVbr;
    }

    public int getAudioAbr() {
        return audioAbr;
    }

    public void setAudioAbr(int audioAbr) {
        this.audioAbr = audioAbr;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public String getYxCid() {
        return yxCid;
    }

    public void setYxCid(String yxCid) {
        this.yxCid = yxCid;
    }
}
