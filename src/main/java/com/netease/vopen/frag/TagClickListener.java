package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A tag chosen in either copy of the tag filter: it becomes the fragment's tag, the folded panel shows
 * it, an open panel folds, and the list reloads after the fold.
 */
class TagClickListener implements AdapterView.OnItemClickListener {

    final HmAllCourseFragment fragment;

    TagClickListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.tagIndex) {
            return;
        }
        fragment.tagIndex = position;
        fragment.tagText.setText(HmAllCourseFragment.filterTags[position]);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        if (fragment.expandedPanel.getVisibility() == View.VISIBLE) {
            fragment.foldFilterPanel();
        }
        fragment.handler.removeCallbacks(fragment.pendingRunnable);
        fragment.handler.postDelayed(fragment.pendingRunnable, 300);
    }
}
