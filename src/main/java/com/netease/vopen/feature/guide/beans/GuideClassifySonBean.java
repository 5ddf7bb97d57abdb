package com.netease.vopen.feature.guide.beans;

/**
 * A tag of a guide category; parentId is the category's id.
 */
public class GuideClassifySonBean {

    private int id;
    private int parentId;
    private String name;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
