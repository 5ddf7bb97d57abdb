package com.netease.vopen.feature.guide.beans;

import java.util.List;

/**
 * A category of the first-run guide with the tags the user can pick in it.
 */
public class GuideClassifyBean {

    private int id;
    private String name;
    private List<GuideClassifySonBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GuideClassifySonBean> getChildren() {
        return children;
    }
}
