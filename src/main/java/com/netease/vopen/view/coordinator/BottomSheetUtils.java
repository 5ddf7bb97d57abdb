package com.netease.vopen.view.coordinator;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * Utility methods for managing {@link ViewPagerBottomSheetBehavior}.
 *
 */
public final class BottomSheetUtils {

    /**
     * Find a bottom sheet parent for this view, and if found attach a listener that will update the
     * scrolling behavior of the bottom sheet on page change.
     *
     * @param viewPager to find its bottom sheet parent and attach the listener.
     */
    public static void setupViewPager(ViewPager viewPager) {
        // Nothing is attached when no ancestor, or the pager itself, carries a
        // ViewPagerBottomSheetBehavior. Each call adds another listener.
        View bottomSheet = findBottomSheetParent(viewPager);
        if (bottomSheet == null) {
            return;
        }
        // The listener keeps the pager and the behavior of the sheet found here.
        viewPager.addOnPageChangeListener(new BottomSheetViewPagerListener(viewPager, bottomSheet));
    }

    /**
     * Walk up the parents looking for one that has a {@link ViewPagerBottomSheetBehavior}.
     */
    private static View findBottomSheetParent(View view) {
        // The search starts at the view itself, so the pager can be the sheet.
        View currentView = view;
        while (currentView != null) {
            ViewGroup.LayoutParams params = currentView.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams &&
                    ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return currentView;
            }
            ViewParent parent = currentView.getParent();
            // The walk stops at the first parent that is not a View, such as the window root.
            currentView = parent != null && parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private static class BottomSheetViewPagerListener extends ViewPager.SimpleOnPageChangeListener {

        private final ViewPager viewPager;
        private final ViewPagerBottomSheetBehavior<View> behavior;

        private BottomSheetViewPagerListener(ViewPager viewPager, View bottomSheet) {
            this.viewPager = viewPager;
            this.behavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
        }

        @Override
        public void onPageSelected(int position) {
            // The refresh is posted, so it runs after the current page-change dispatch has
            // returned.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    behavior.invalidateScrollingChild();
                }
            });
        }
    }
}
