package com.netease.vopen.feature.note.bean;

/**
 * One row of the knowledge-point list: a video title (type 0) or one of its points (type 1), with
 * the video (mid) it belongs to.
 */
public class NotePointParseItem {
    public int type;
    public String content;
    public String mid;
}
