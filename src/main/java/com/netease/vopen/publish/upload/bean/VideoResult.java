/*
 * Holds an uploaded video's URL, width, height and duration, all set only by the constructor; the
 * class has no accessors.
 */
package com.netease.vopen.publish.upload.bean;

/**
 * desc   : 视频url
 */
public class VideoResult {

    public VideoResult(String videoUrl, int width, int height, int duration){
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }


    private int duration; //时长
    private int width; //宽
    private int height; //高

    private String videoUrl;
}
