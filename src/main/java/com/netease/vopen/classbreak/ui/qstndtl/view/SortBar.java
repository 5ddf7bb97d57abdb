/*
 * A two-option sort row: taps on hot or newest go to a SortChangeListener, and setPageIndex marks
 * which option is selected. A tap never changes the selection by itself, so the owner must call
 * setPageIndex after handling the choice. bindView must run before setPageIndex, which uses the
 * views it looks up.
 */
package com.netease.vopen.classbreak.ui.qstndtl.view;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * The sort row of a reply list: hot (page index 1) or newest (page index 0); the chosen one is
 * shown selected.
 */
public class SortBar {

    public interface SortChangeListener {
        void onSortHot();

        void onSortTime();
    }

    private TextView hotView;
    private TextView timeView;
    private SortChangeListener listener;

    public void bindView(View view) {
        hotView = (TextView) view.findViewById(R.id.cb_rply_sort_hot);
        timeView = (TextView) view.findViewById(R.id.cb_rply_sort_time);
        hotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortHot();
                }
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortTime();
                }
            }
        });
    }

    public void setListener(SortChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 1 selects hot and 0 selects newest; any other value leaves both unselected. For example,
     * setPageIndex(0) marks the time view selected and clears hot.
     */
    public void setPageIndex(int pageIndex) {
        hotView.setSelected(pageIndex == 1);
        timeView.setSelected(pageIndex == 0);
    }
}
