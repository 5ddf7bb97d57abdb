/*
 * Holds six target sizes, as width and height for pictures, landscape videos and portrait videos,
 * set and read through plain getters and setters. Unset fields stay 0, Java's default for int, and
 * nothing here checks that a value is positive.
 */
package com.netease.vopen.feature.album;

/**
 * Sizes the picker compresses chosen media to: pictures, landscape videos and portrait videos.
 */
public class AlbumChoiceListener {

    private int imgWidth;
    private int imgHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * The portrait video pair is kept apart from the landscape pair above; setting one pair leaves
     * the other unchanged.
     */
    private int porVideoWidth;
    private int porVideoHeight;

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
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

    public int getPorVideoWidth() {
        return porVideoWidth;
    }

    public void setPorVideoWidth(int porVideoWidth) {
        this.porVideoWidth = porVideoWidth;
    }

    public int getPorVideoHeight() {
        return porVideoHeight;
    }

    public void setPorVideoHeight(int porVideoHeight) {
        this.porVideoHeight = porVideoHeight;
    }
}
