package com.netease.vopen.feature.note.bean;

/**
 * The user's note on one video (/open/mob/studynote/item/info.do): the editor's content.
 */
public class NoteDetailItemBean {
    public long id;
    public String pid;
    public String mid;
    public String content;
}
