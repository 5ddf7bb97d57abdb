/*
 * Builds a horizontally scrolling strip of text tabs, one per page of the attached ViewPager's
 * adapter. setViewPager registers the strip as the pager's page-change listener and rebuilds the
 * tabs through notifyDataSetChanged. From then on onPageSelected recolors the tabs and scrolls the
 * chosen one to the middle, and all three page callbacks are forwarded to the listener set by
 * setOnPageChangeListener. The inner LinearLayout is created lazily by init, which every entry
 * point calls first, so it is added as the scroll view's only child exactly once.
 */
package com.netease.vopen.view.vpi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles for a ViewPager: one tab per page, titled by the adapter's page title;
 * tapping a tab shows its page and the page shown marks its tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = Color.parseColor("#6B4A5B");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean showDividers = true;
    private boolean boldText = false;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void init() {
        if (tabLayout == null) {
            tabLayout = new LinearLayout(getContext());
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void initTabs() {
        init();
    }

    public void setShowDividers(boolean show) {
        showDividers = show;
        if (tabLayout != null) {
            tabLayout.setShowDividers(show ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    public void setBoldText(boolean bold) {
        boldText = bold;
    }

    public void setViewPager(ViewPager pager) {
        init();
        // Detaching from a previous pager first keeps the old pager from still driving this
        // strip's selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    public void notifyDataSetChanged() {
        init();
        // Tabs are rebuilt from scratch each time, so call this after the adapter's count or
        // titles change.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            // This is 12 dp converted to pixels: at density 3 the horizontal padding is 36 px and
            // the vertical padding 18 px.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a tap goes to whichever pager is attached
                    // then; the index is copied into a final local because the loop variable keeps
                    // changing.
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the stored flag, which setShowDividers could only record, not apply, if it ran
        // before init created the layout.
        setShowDividers(showDividers);
        setCurrentItem(viewPager == null ? 0 : viewPager.getCurrentItem());
        requestLayout();
    }

    private void setCurrentItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Bold is used only after setBoldText(true); calling setBoldText alone restyles
            // nothing until the next selection or rebuild.
            tab.setTypeface(null, selected && boldText ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                // Centers the selected tab: a tab at left 300 that is 100 wide, in a 400 px strip,
                // scrolls to 300 - 150 = 150.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
