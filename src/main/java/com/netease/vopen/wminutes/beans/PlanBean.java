package com.netease.vopen.wminutes.beans;

import com.netease.vopen.beans.homemodule.HmBaseContent;

/**
 * One plan of the plan list and of the home study-plan module; same fields as PlanDetailBean's
 * head. duration is in seconds.
 */
public class PlanBean extends HmBaseContent {

    private int id;
    private String title;
    private String sloganTitle;
    private long duration;
    private String listImageUrl;
    private int participantCount;
    private boolean joined;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSloganTitle() {
        return sloganTitle;
    }

    public long getDuration() {
        return duration;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public boolean isJoined() {
        return joined;
    }
}
