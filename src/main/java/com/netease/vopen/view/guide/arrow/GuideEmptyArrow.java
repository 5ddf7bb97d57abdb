/*
 * Pointer option for a guide without one: makeArrow returns null, so GuideView adds no arrow view.
 */
package com.netease.vopen.view.guide.arrow;

import android.content.Context;
import android.view.View;

/**
 * A guide without pointer.
 */
public class GuideEmptyArrow extends GuideArrowPosition {

    public GuideEmptyArrow() {
        super(0, 0);
    }

    @Override
    public View makeArrow(Context context) {
        return null;
    }
}
