/*
 * Click handler that pops the back stack of the hosting activity, which must be a VDetail for the
 * cast to succeed.
 */
package com.netease.vopen.video.free;

import android.view.View;

class DirNormalClickListener implements View.OnClickListener {

    final DirNormalFragment fragment;

    DirNormalClickListener(DirNormalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((VDetail) fragment.getActivity()).popBackStack();
    }
}
