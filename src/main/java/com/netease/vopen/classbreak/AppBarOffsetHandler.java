/*
 * Responds to app bar state changes on the owning fragment. It switches pull-to-refresh on the
 * hot, new and care child fragments and changes the background of the tab strip.
 */
package com.netease.vopen.classbreak;

import android.support.design.widget.AppBarLayout;

import com.netease.vopen.R;

class AppBarOffsetHandler extends HmClassBreakFragment.AppBarStateListener {
    final HmClassBreakFragment fragment;

    AppBarOffsetHandler(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onStateChanged(AppBarLayout appBarLayout, HmClassBreakFragment.AppBarStateListener.AppBarState state) {
        // Only the fully expanded state turns pull-to-refresh on, and it leaves the tab strip
        // transparent.
        if (state == HmClassBreakFragment.AppBarStateListener.AppBarState.EXPANDED) {
            // Each child fragment field is checked for null, so a child that is absent is skipped
            // instead of throwing.
            if (fragment.hotFragment != null) {
                fragment.hotFragment.enablePullToRefresh();
            }
            if (fragment.newFragment != null) {
                fragment.newFragment.enablePullToRefresh();
            }
            if (fragment.careFragment != null) {
                fragment.careFragment.enablePullToRefresh();
            }
            fragment.tabLayout.setBackgroundResource(R.color.trans);
        } else if (state == HmClassBreakFragment.AppBarStateListener.AppBarState.COLLAPSED) {
            if (fragment.hotFragment != null) {
                fragment.hotFragment.disablePullToRefresh();
            }
            if (fragment.newFragment != null) {
                fragment.newFragment.disablePullToRefresh();
            }
            if (fragment.careFragment != null) {
                fragment.careFragment.disablePullToRefresh();
            }
            fragment.tabLayout.setBackgroundResource(R.drawable.toolbar_bg);
        } else {
            if (fragment.hotFragment != null) {
                fragment.hotFragment.disablePullToRefresh();
            }
            if (fragment.newFragment != null) {
                fragment.newFragment.disablePullToRefresh();
            }
            if (fragment.careFragment != null) {
                fragment.careFragment.disablePullToRefresh();
            }
            fragment.tabLayout.setBackgroundResource(R.color.trans);
        }
    }
}
