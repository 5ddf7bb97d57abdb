/*
 * Handles retry clicks on the audio main screen: it shows the loading state first, then reloads
 * the data with the refresh flag set.
 */
package com.netease.vopen.frag;

import android.view.View;

class AudioRefreshClickListener implements View.OnClickListener {

    final AudioMainFragment f;

    AudioRefreshClickListener(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.loadingView.showLoading();
        f.loadData(true);
    }
}
