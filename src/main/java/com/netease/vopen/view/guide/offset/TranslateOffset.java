package com.netease.vopen.view.guide.offset;

import com.netease.vopen.view.guide.position.GuideTranslation;

/**
 * A guide's placement given in float px from its target's top-left corner.
 */
public class TranslateOffset extends GuideTranslation {

    public TranslateOffset(float x, float y) {
        super((int) x, (int) y);
    }
}
