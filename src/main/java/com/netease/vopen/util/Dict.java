package com.netease.vopen.util;

/**
 * Keys of a first-generation course: the fields of a course's JSON and of the maps the lists show.
 */
public class Dict {
    public static final String plid = "plid";
    public static final String title = "title";
    public static final String type = "type";
    public static final String imgpath = "imgpath";
    public static final String playcount = "playcount";
    public static final String updated_playcount = "updated_playcount";
    public static final String description = "description";
    public static final String director = "director";
    public static final String school = "school";
    /** Time a favourite was stored. */
    public static final String storetime = "storetime";
    /** The course's whole JSON text, as stored. */
    public static final String coursejson = "coursejson";
    /** Text of the last watched episode, and its label. */
    public static final String lookRecord = "lookRecord";
    public static final String lookRecordtag = "lookRecordtag";
    /** Episodes translated since the favourite was stored. */
    public static final String updatenum = "updatenum";
}
