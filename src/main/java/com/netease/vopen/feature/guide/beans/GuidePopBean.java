package com.netease.vopen.feature.guide.beans;

/**
 * Answer of the novice-guide pop-up check: whether the guide pops up.
 */
public class GuidePopBean {

    private boolean popup;

    public boolean isPopup() {
        return popup;
    }

    @Override
    public String toString() {
        return "GuidePopBean{popup=" + popup + "}";
    }
}
