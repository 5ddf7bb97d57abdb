/*
 * Applies the tapped sort option, then closes the sort panel if it is open. The list position i is
 * passed straight on as the option index to selectSortOption.
 */
package com.netease.vopen.audio.collect;

import android.view.View;
import android.widget.AdapterView;

class SortItemClickListener implements AdapterView.OnItemClickListener {

    final AudioCollectFragment fragment;

    SortItemClickListener(AudioCollectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int i, long l) {
        fragment.selectSortOption(i);
        if (fragment.sortPanelShown) {
            fragment.hideSortPanel();
        }
    }
}
