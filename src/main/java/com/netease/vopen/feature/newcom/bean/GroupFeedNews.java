/*
 * Carries a single feed update's classBreakId and text content, each read through a getter.
 */
package com.netease.vopen.feature.newcom.bean;

public class GroupFeedNews {

    private int classBreakId;
    private String content;

    public int getClassBreakId() {
        return classBreakId;
    }

    public String getContent() {
        return content;
    }
}
