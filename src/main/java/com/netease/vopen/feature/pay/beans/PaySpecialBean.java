/*
 * Holds one row of the specials list: its id, title, mobile image, classify names and participant
 * count, all read through getters after parsing.
 */
package com.netease.vopen.feature.pay.beans;

import java.util.List;

/**
 * 付费专题 (special/list.do): one row of the specials list.
 */
public class PaySpecialBean {
    private int id;
    private String title;
    private String mobImage;
    /**
     * Plain classify names as strings, not ClassifyBean objects, so they can only be shown as
     * labels.
     */
    private List<String> classifyList;
    private int participantNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMobImage() {
        return mobImage;
    }

    public List<String> getClassifyList() {
        return classifyList;
    }

    public int getParticipantNum() {
        return participantNum;
    }
}
