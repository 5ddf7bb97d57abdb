/*
 * Tab title that swaps its background drawable resource on selection, while the parent class
 * handles the text colours.
 */
package com.netease.vopen.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** Tab title drawn as a chip: selected and normal states each have a text colour and a background. */
public class TextTitleView extends SimplePagerTitleView {
    private int mNormalBg;
    private int mSelectedBg;

    public TextTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // A resource id of 0 means unset, so the current background is kept.
        if (mSelectedBg != 0) {
            setBackgroundResource(mSelectedBg);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Both ids are read at each selection change, so setting them later takes effect on the
        // next change.
        if (mNormalBg != 0) {
            setBackgroundResource(mNormalBg);
        }
    }

    public void setNormalBg(int normalBg) {
        mNormalBg = normalBg;
    }

    public void setSelectedBg(int selectedBg) {
        mSelectedBg = selectedBg;
    }
}
