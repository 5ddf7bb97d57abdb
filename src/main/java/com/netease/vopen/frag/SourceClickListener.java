package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A source chosen in either copy of the source filter: it becomes the fragment's source, the folded panel shows
 * it, an open panel folds, and the list reloads after the fold.
 */
class SourceClickListener implements AdapterView.OnItemClickListener {

    final HmAllCourseFragment fragment;

    SourceClickListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.sourceIndex) {
            return;
        }
        fragment.sourceIndex = position;
        fragment.sourceText.setText(HmAllCourseFragment.filterSources[position]);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        if (fragment.expandedPanel.getVisibility() == View.VISIBLE) {
            fragment.foldFilterPanel();
        }
        fragment.handler.removeCallbacks(fragment.pendingRunnable);
        fragment.handler.postDelayed(fragment.pendingRunnable, 300);
    }
}
