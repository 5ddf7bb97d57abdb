/*
 * Keeps the banner's page state in step with the pager. A selected page updates currentPosition
 * and highlights its point. When scrolling settles on one of the two edge copies, the listener
 * jumps without animation to the matching real page, which gives the endless loop.
 */
package com.netease.vopen.view.banner;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final FlyBanner owner;

    PageChangeListener(FlyBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPosition = position % (owner.itemCount + 2);
        int realPosition = owner.getRealPosition(owner.currentPosition);
        owner.selectPoint(realPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        int pos = owner.viewPager.getCurrentItem();
        int maxLength = owner.itemCount;
        // With 3 items, settling on page 0 jumps to page 3 and settling on page 4 jumps to page 1;
        // each pair shows the same item.
        if (pos == 0) {
            owner.viewPager.setCurrentItem(maxLength, false);
        } else if (pos == maxLength + 1) {
            owner.viewPager.setCurrentItem(1, false);
        }
    }
}
