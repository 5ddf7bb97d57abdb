package com.netease.vopen.feature.note.bean;

import java.util.List;

/**
 * The knowledge points of one note on one video (/open/mob/studynote/menu.do): the video's title
 * and mid and the points written on it.
 */
public class NotePointItemBean {
    public String title;
    public String mid;
    public List<String> notePoints;
}
