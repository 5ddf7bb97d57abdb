package com.netease.vopen.view.guide.location;

import com.netease.vopen.view.guide.arrow.GuideArrowPosition;

/**
 * Where a guide's pointer sits, given in float px (x, y from the target's top-left corner).
 */
public class GuideLocation extends GuideArrowPosition {

    public GuideLocation(float x, float y) {
        super((int) x, (int) y);
    }
}
