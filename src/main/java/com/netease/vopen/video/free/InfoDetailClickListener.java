/*
 * Click handler that makes the VDetail host reload its detail data; the host activity must be a
 * VDetail.
 */
package com.netease.vopen.video.free;

import android.view.View;

class InfoDetailClickListener implements View.OnClickListener {
    final InfoFragment fragment;

    InfoDetailClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        ((VDetail) fragment.getActivity()).refreshDetail();
    }
}
