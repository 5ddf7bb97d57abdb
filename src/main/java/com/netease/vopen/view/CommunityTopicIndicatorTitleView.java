/*
 * Adds a bold face on top of the library's colour blend: selection sets the paint's fake-bold
 * flag, and deselection clears it.
 */
package com.netease.vopen.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/** Tab title whose colour blends between normal and selected; the current tab is bold. */
public class CommunityTopicIndicatorTitleView extends ColorTransitionPagerTitleView {

    public CommunityTopicIndicatorTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(true);
        // Changing the paint does not redraw the view by itself, so invalidate shows the new
        // weight at once.
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        invalidate();
    }
}
