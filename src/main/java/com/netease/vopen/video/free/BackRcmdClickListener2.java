/*
 * Click handler that asks the fragment's detail activity to refresh its player. detailActivity
 * must be set before any click arrives.
 */
package com.netease.vopen.video.free;

import android.view.View;

class BackRcmdClickListener2 implements View.OnClickListener {

    final BackRcmdFragment fragment;

    BackRcmdClickListener2(BackRcmdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.detailActivity.refreshPlayer();
    }
}
