/*
 * Tab title that adds scaling and optional bold text on top of the library's colour blending. The
 * pager calls onEnter and onLeave with a percent during a swipe, and onSelected or onDeselected
 * when it settles.
 */
package com.netease.vopen.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab title that blends its colour and grows from minScale to full size as it becomes the
 * current tab; the current tab's text may be bold.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float mMinScale = 0.75f;
    private boolean mUseBold;
    /**
     * -1 keeps the view's own pivot; values of 0 or more set the Y pivot before each scale.
     */
    private float mPivot = -1;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        getPaint().setFakeBoldText(mUseBold);
        // Redraws so the bold change made on the paint shows.
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Shrinks from 1 toward minScale: leavePercent 0.5 with minScale 0.75 gives 0.875.
        applyScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Grows from minScale to 1: enterPercent 0.5 with minScale 0.75 gives 0.875.
        applyScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    private void applyScale(float scale) {
        if (mPivot >= 0) {
            setPivotY(mPivot);
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setUseBold(boolean useBold) {
        mUseBold = useBold;
    }

    /** Y position, in pixels, that the title scales about. */
    public void setPivot(float pivot) {
        mPivot = pivot;
    }
}
