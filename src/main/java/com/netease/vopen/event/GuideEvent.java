package com.netease.vopen.event;

/**
 * Event of the novice guide pages (GuideActivity, GuideClassifyActivity); GUIDE_FINISH closes them.
 */
public class GuideEvent {

    public enum GuideEventType {
        GUIDE_FINISH
    }

    public GuideEventType type;

    public GuideEvent(GuideEventType type) {
        this.type = type;
    }
}
