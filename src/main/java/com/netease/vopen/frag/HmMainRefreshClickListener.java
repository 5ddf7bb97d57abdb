/*
 * Reloads the home fragment's data through requestData whenever the refresh view is clicked.
 */
package com.netease.vopen.frag;

import android.view.View;

class HmMainRefreshClickListener implements View.OnClickListener {

    final HmMainFragment fragment;

    HmMainRefreshClickListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestData();
    }
}
