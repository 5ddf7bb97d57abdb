/*
 * Builds a vertical list of text tabs inside a scroll view and keeps one of them highlighted.
 * setTabs rebuilds every tab view from the given list and then makes the first choice through
 * select, the same method each tab's click handler calls, so styling and the listener call happen
 * in one place. selectedIndex is the shared state: -1 means no tab is selected, and select skips
 * any index equal to it.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.vopen.beans.SubscribeClassify;

import java.util.List;

/**
 * A scrolling column of tabs, one per category name. Tapping a tab selects it and tells the
 * listener its index; new tabs keep the selected index when it still exists, else select the
 * first, and the listener is told of that selection too.
 */
public class VerticalTabHost extends ScrollView {

    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    /**
     * Single child of the scroll view; holds the tab views in list order, so a child's position
     * equals its tab index.
     */
    private final LinearLayout container;
    private OnTabChangedListener onTabChangedListener;
    /**
     * -1 while nothing is selected, which is also the value after an empty list.
     */
    private int selectedIndex = -1;

    public VerticalTabHost(Context context) {
        this(context, null);
    }

    public VerticalTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.onTabChangedListener = listener;
    }

    public void setTabs(List<SubscribeClassify> tabs) {
        container.removeAllViews();
        // 14 dp converted to pixels, e.g. 28 px at a density of 2, used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            // Final copy of the loop counter so each click handler keeps its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (tabs.isEmpty()) {
            selectedIndex = -1;
            return;
        }
        // Keeps the previous index when the new list still reaches it: index 3 with 5 new tabs
        // stays 3, with 2 new tabs it becomes 0.
        int index = selectedIndex >= 0 && selectedIndex < tabs.size() ? selectedIndex : 0;
        // Reset first so select does not return early on an unchanged index; the new views still
        // need styling and the listener still needs the call.
        selectedIndex = -1;
        select(index);
    }

    public int getSelectedIndex() {
        // -1 when no tab is selected.
        return selectedIndex;
    }

    private void select(int index) {
        // Tapping the tab that is already selected does nothing and does not notify the listener.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        // Restyles every tab, so the old highlight is cleared in the same pass.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            boolean selected = i == index;
            // setSelected lets state-based drawables follow the selection as well as the explicit
            // colors.
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#43B478") : Color.parseColor("#333333"));
            tab.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F4F4F4"));
        }
        // Called after restyling, so the listener sees the tabs in their new state.
        if (onTabChangedListener != null) {
            onTabChangedListener.onTabChanged(index);
        }
    }
}
