// Stand-in for the MagicIndicator library's BadgeRule (library not served by Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** Places a badge at an anchor plus an offset in pixels. */
public class BadgeRule {
    private final BadgeAnchor mAnchor;
    private final int mOffset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        mAnchor = anchor;
        mOffset = offset;
    }

    public BadgeAnchor getAnchor() {
        return mAnchor;
    }

    public int getOffset() {
        return mOffset;
    }
}
