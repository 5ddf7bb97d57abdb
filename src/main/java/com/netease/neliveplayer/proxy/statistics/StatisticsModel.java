/*
 * Mutable bean of playback statistics with twenty private fields (nine int, ten long and one
 * float). Each field has a getter and setter that store and return the value as given, with no
 * range checks and no values derived from other fields. toString prints every field in declaration
 * order.
 */
package com.netease.neliveplayer.proxy.statistics;

public class StatisticsModel {

    /**
     * 视频接收码率
     */
    private int videoReceiveBitRate;
    /**
     * 视频接收帧率
     */
    private int videoReceiveFrameRate;
    /**
     * 视频上屏帧率
     */
    private int videoPlayFrameRate;
    /**
     * 音频接收码率
     */
    private int audioReceiveBitrate;
    /**
     * 卡顿次数
     */
    private int blockCount;
    /**
     * Stored and returned as a plain int with no unit or range applied in this class;
     * setFlushBuffer accepts any value, negatives included.
     */
    private int flushBuffer;
    /**
     * 视频宽度
     */
    private int videoWidth;

    /**
     * 视频高度
     */
    private int videoHeight;

    /**
     * 媒体流中声明的视频码率
     */
    private int bitrateStreamContent;

    /**
     * 解码时间
     */
    private long decodeTime;
    /**
     * ptsDiff, displayTimeDiff and timeDelay are longs held exactly as set; no unit is fixed here
     * and nothing in this class computes them from other fields.
     */
    private long ptsDiff;

    private long displayTimeDiff;
    private long timeDelay;

    /**
     * 视频缓存长度
     */
    private long videoCacheDuration;
    /**
     * 视频缓存大小
     */
    private long videoCacheBytes;
    /**
     * 视频缓存包数
     */
    private long videoCachePackets;
    /**
     * 音频缓存长度
     */
    private long audioCacheDuration;
    /**
     * 音频缓存大小
     */
    private long audioCacheBytes;
    /**
     * 音频缓存包数
     */
    private long audioCachePackets;

    /**
     * The only float field; its accessors are spelled getAVPtsDiff and setAVPtsDiff with capital
     * AV, so JavaBeans introspection names the property AVPtsDiff rather than avPtsDiff.
     */
    private float avPtsDiff;

    /**
     * The accessors below are not synchronized, so an instance filled on one thread and read on
     * another needs outside synchronization for the reader to see all updates together.
     */
    public int getVideoReceiveBitRate() {
        return videoReceiveBitRate;
    }

    public void setVideoReceiveBitRate(int videoReceiveBitRate) {
        this.videoReceiveBitRate = videoReceiveBitRate;
    }

    public int getVideoReceiveFrameRate() {
        return videoReceiveFrameRate;
    }

    public void setVideoReceiveFrameRate(int videoReceiveFrameRate) {
        this.videoReceiveFrameRate = videoReceiveFrameRate;
    }

    public int getVideoPlayFrameRate() {
        return videoPlayFrameRate;
    }

    public void setVideoPlayFrameRate(int videoPlayFrameRate) {
        this.videoPlayFrameRate = videoPlayFrameRate;
    }

    public int getAudioReceiveBitrate() {
        return audioReceiveBitrate;
    }

    public void setAudioReceiveBitrate(int audioReceiveBitrate) {
        this.audioReceiveBitrate = audioReceiveBitrate;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getFlushBuffer() {
        return flushBuffer;
    }

    public void setFlushBuffer(int flushBuffer) {
        this.flushBuffer = flushBuffer;
    }

    /**
     * Width and height are separate ints; nothing ties them together or checks that they are
     * positive.
     */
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

    public int getBitrateStreamContent() {
        return bitrateStreamContent;
    }

    public void setBitrateStreamContent(int bitrateStreamContent) {
        this.bitrateStreamContent = bitrateStreamContent;
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    public long getPtsDiff() {
        return ptsDiff;
    }

    public void setPtsDiff(long ptsDiff) {
        this.ptsDiff = ptsDiff;
    }

    public long getDisplayTimeDiff() {
        return displayTimeDiff;
    }

    public void setDisplayTimeDiff(long displayTimeDiff) {
        this.displayTimeDiff = displayTimeDiff;
    }

    public long getTimeDelay() {
        return timeDelay;
    }

    public void setTimeDelay(long timeDelay) {
        this.timeDelay = timeDelay;
    }

    /**
     * The six cache fields (video and audio duration, bytes and packets) are independent longs; no
     * total or ratio across them is kept.
     */
    public long getVideoCacheDuration() {
        return videoCacheDuration;
    }

    public void setVideoCacheDuration(long videoCacheDuration) {
        this.videoCacheDuration = videoCacheDuration;
    }

    public long getVideoCacheBytes() {
        return videoCacheBytes;
    }

    public void setVideoCacheBytes(long videoCacheBytes) {
        this.videoCacheBytes = videoCacheBytes;
    }

    public long getVideoCachePackets() {
        return videoCachePackets;
    }

    public void setVideoCachePackets(long videoCachePackets) {
        this.videoCachePackets = videoCachePackets;
    }

    public long getAudioCacheDuration() {
        return audioCacheDuration;
    }

    public void setAudioCacheDuration(long audioCacheDuration) {
        this.audioCacheDuration = audioCacheDuration;
    }

    public long getAudioCacheBytes() {
        return audioCacheBytes;
    }

    public void setAudioCacheBytes(long audioCacheBytes) {
        this.audioCacheBytes = audioCacheBytes;
    }

    public long getAudioCachePackets() {
        return audioCachePackets;
    }

    public void setAudioCachePackets(long audioCachePackets) {
        this.audioCachePackets = audioCachePackets;
    }

    public float getAVPtsDiff() {
        return avPtsDiff;
    }

    public void setAVPtsDiff(float avPtsDiff) {
        this.avPtsDiff = avPtsDiff;
    }

    /**
     * Concatenates all twenty fields in declaration order as StatisticsModel{name=value, ...};
     * e.g. a new instance prints every int and long as 0 and avPtsDiff as 0.0.
     */
    @Override
    public String toString() {
        return "StatisticsModel{" +
                "videoReceiveBitRate=" + videoReceiveBitRate +
                ", videoReceiveFrameRate=" + videoReceiveFrameRate +
                ", videoPlayFrameRate=" + videoPlayFrameRate +
                ", audioReceiveBitrate=" + audioReceiveBitrate +
                ", blockCount=" + blockCount +
                ", flushBuffer=" + flushBuffer +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", bitrateStreamContent=" + bitrateStreamContent +
                ", decodeTime=" + decodeTime +
                ", ptsDiff=" + ptsDiff +
                ", displayTimeDiff=" + displayTimeDiff +
                ", timeDelay=" + timeDelay +
                ", videoCacheDuration=" + videoCacheDuration +
                ", videoCacheBytes=" + videoCacheBytes +
                ", videoCachePackets=" + videoCachePackets +
                ", audioCacheDuration=" + audioCacheDuration +
                ", audioCacheBytes=" + audioCacheBytes +
                ", audioCachePackets=" + audioCachePackets +
                ", avPtsDiff=" + avPtsDiff +
                '}';
    }
}
