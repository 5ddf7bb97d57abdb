/*
 * Closes the fragment's sort panel on any click on the view it is attached to.
 */
package com.netease.vopen.audio.collect;

import android.view.View;

class SortPanelHideListener implements View.OnClickListener {

    final AudioCollectFragment fragment;

    SortPanelHideListener(AudioCollectFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideSortPanel();
    }
}
