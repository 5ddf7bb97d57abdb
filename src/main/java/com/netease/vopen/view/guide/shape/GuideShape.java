package com.netease.vopen.view.guide.shape;

import com.netease.vopen.view.guide.position.GuideTranslation;

/**
 * Where a guide's layout sits next to its target, given in float px (x, y from the target's top-left corner).
 */
public class GuideShape extends GuideTranslation {

    public GuideShape(float x, float y) {
        super((int) x, (int) y);
    }
}
