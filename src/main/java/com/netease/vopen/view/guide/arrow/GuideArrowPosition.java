package com.netease.vopen.view.guide.arrow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The guide's pointer: a small white diamond at (x, y) px from its target's top-left corner.
 */
public class GuideArrowPosition {

    public final int x;
    public final int y;

    public GuideArrowPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The pointer view, or null for none. */
    public View makeArrow(Context context) {
        View arrow = new View(context);
        arrow.setBackgroundColor(Color.WHITE);
        arrow.setRotation(45);
        return arrow;
    }
}
