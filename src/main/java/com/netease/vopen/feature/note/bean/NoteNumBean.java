package com.netease.vopen.feature.note.bean;

/**
 * How many notes the user wrote and stored (/open/mob/studynote/noteUserNum.do).
 */
public class NoteNumBean {
    public int noteCount;
    public int storeCount;
}
