package com.netease.vopen.view.guide.position;

import com.netease.vopen.view.guide.arrow.GuideArrowPosition;

/**
 * A guide's pointer given in float px from its target's top-left corner.
 */
public class Position extends GuideArrowPosition {

    public Position(float x, float y) {
        super((int) x, (int) y);
    }
}
