/*
 * Click handler that does nothing, so a view given this handler takes clicks without any action.
 */
package com.netease.vopen.video.free;

import android.view.View;

class DirNormalNoopClickListener implements View.OnClickListener {
    final DirNormalFragment fragment;

    DirNormalNoopClickListener(DirNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
