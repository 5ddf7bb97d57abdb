// Stand-in for the MagicIndicator library's IPagerTitleView (library not served by Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** One tab title; told when it is selected and how far the pager has moved to or away from it. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0 = fully this tab, 1 = fully left. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0 = not this tab, 1 = fully this tab. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
