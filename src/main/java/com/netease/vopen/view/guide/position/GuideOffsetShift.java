package com.netease.vopen.view.guide.position;

/**
 * A guide placement given as a shift (x, y) px from its target's top-left corner.
 */
public class GuideOffsetShift extends GuideTranslation {

    public GuideOffsetShift(int x, int y) {
        super(x, y);
    }
}
