/*
 * Click handler that notifies the fragment's showListener of the click; when no showListener is
 * set, the click does nothing.
 */
package com.netease.vopen.video.free;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    AdClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.showListener != null)
            fragment.showListener.onClick();
    }
}
