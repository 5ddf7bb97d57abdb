package com.netease.vopen.feature.note.bean;

/**
 * A video the user studied, offered on the add-note screen to take a note on.
 */
public class AddNoteItemBean {
    private String plid;
    private String mid;
    private String movieTitle;
    private String imgpath;

    public String getPlid() {
        return plid;
    }

    public String getMid() {
        return mid;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public String getImgpath() {
        return imgpath;
    }
}
