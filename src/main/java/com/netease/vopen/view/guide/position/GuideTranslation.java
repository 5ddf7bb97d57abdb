package com.netease.vopen.view.guide.position;

/**
 * Where a guide's layout sits: moved by (x, y) px from the top-left corner of its target view.
 */
public class GuideTranslation {

    public final int x;
    public final int y;

    public GuideTranslation(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
