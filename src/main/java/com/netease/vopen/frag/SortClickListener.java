package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A sort chosen in either copy of the sort filter: it becomes the fragment's sort, the folded panel shows
 * it, an open panel folds, and the list reloads after the fold.
 */
class SortClickListener implements AdapterView.OnItemClickListener {

    final HmAllCourseFragment fragment;

    SortClickListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.sortIndex) {
            return;
        }
        fragment.sortIndex = position;
        fragment.sortText.setText(HmAllCourseFragment.sortOptions[position]);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        if (fragment.expandedPanel.getVisibility() == View.VISIBLE) {
            fragment.foldFilterPanel();
        }
        fragment.handler.removeCallbacks(fragment.pendingRunnable);
        fragment.handler.postDelayed(fragment.pendingRunnable, 300);
    }
}
