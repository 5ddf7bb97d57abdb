package com.netease.vopen.feature.note.bean;

/**
 * Which note editor tools the page allows (set by its setToolbarStatus call): 0 off, 1 on;
 * numberList 2 means numbering is on at the cursor.
 */
public class NoteToolbarStatus {
    public int title;
    public int screenshot;
    public int time;
    public int numberList;
    public int publish;
}
