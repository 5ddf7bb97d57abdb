package com.netease.vopen.feature.note.bean;

/**
 * One knowledge point of a note: the point's text and the video (mid) it was taken on.
 */
public class NotePoints {
    public String point;
    public String mid;
}
