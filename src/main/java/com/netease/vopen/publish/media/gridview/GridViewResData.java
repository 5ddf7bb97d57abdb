/*
 * Holds the view resource ids for one grid row: image, delete, start, video duration, edit, GIF
 * tag and a deprecated shade id. The ids are set through chained calls that each return this. The
 * grid adapter hands the same instance to every view holder it creates, and any id that is never
 * set stays 0.
 */
package com.netease.vopen.publish.media.gridview;

class GridViewResData {
    private int imageRid;
    private int shadeRid;
    private int startRid;
    private int deleteRid;
    private int videoDurationRid;
    private int editRid;
    private int gifTagRid;

    /**
     * Each setter assigns one id and returns the same instance, so a full set can be built in a
     * single expression.
     */
    GridViewResData imageRid(int resId) {
        this.imageRid = resId;
        return this;
    }

    @Deprecated
    GridViewResData shadeRid(int resId) {
        this.shadeRid = resId;
        return this;
    }

    GridViewResData deleteRid(int resId) {
        this.deleteRid = resId;
        return this;
    }

    GridViewResData startRid(int resId) {
        this.startRid = resId;
        return this;
    }

    GridViewResData videoDurRid(int resId) {
        this.videoDurationRid = resId;
        return this;
    }

    GridViewResData editRid(int resId) {
        this.editRid = resId;
        return this;
    }

    GridViewResData gifTagRid(int resId) {
        this.gifTagRid = resId;
        return this;
    }

    int getImageRid() {
        return imageRid;
    }

    @Deprecated
    int getShadeRid() {
        return shadeRid;
    }

    int getDeleteRid() {
        return deleteRid;
    }

    int getStartRid() {
        return startRid;
    }

    int getVideoDurationRid() {
        return videoDurationRid;
    }

    int getEditRid() {
        return editRid;
    }

    int getGifTagRid() {
        return gifTagRid;
    }
}
