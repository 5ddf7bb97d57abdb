package com.netease.vopen.feature.filter.bean;

/**
 * A top tab of the content-filter (discover) screen.
 */
public class ContentTabBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
