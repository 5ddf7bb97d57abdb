/*
 * Click handler that closes the hosting screen by calling finish on the fragment's host.
 */
package com.netease.vopen.video.free;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    FinishClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.host.finish();
    }
}
