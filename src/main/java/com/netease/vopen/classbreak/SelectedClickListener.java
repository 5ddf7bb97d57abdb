/*
 * On click, asks the fragment to show its filter popup, passing the fragment's filterTab field as
 * read at click time, not at construction.
 */
package com.netease.vopen.classbreak;

import android.view.View;

class SelectedClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    SelectedClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showFilterPopup(fragment.filterTab);
    }
}
