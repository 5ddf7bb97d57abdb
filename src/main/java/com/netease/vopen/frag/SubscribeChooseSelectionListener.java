/*
 * Restyles the confirm button of the subscription chooser as the selection count changes. It is
 * filled green with white text when at least one item is chosen, and has a green border with green
 * text when none is chosen.
 */
package com.netease.vopen.frag;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SubscribeClassifyAdapter;

class SubscribeChooseSelectionListener implements SubscribeClassifyAdapter.SubscribeSelectionListener {
    final SubscribeChooseFragment fragment;

    SubscribeChooseSelectionListener(SubscribeChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionCountChanged(int count) {
        if (count > 0) {
            fragment.sureButton.setBackgroundResource(R.drawable.bg_green_no_corners);
            fragment.sureButton.setTextColor(fragment.getResources().getColor(R.color.white));
        } else {
            fragment.sureButton.setBackgroundResource(R.drawable.bg_border_green_no_corners);
            fragment.sureButton.setTextColor(fragment.getResources().getColor(R.color.text_green));
        }
    }
}
