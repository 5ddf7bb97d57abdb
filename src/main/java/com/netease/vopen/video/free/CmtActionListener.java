/*
 * Forwards actions from a DetailCmtView to the owning DetailAdapter's action listener, and does
 * nothing while no listener is set.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.v.DetailCmtView;

class CmtActionListener implements DetailCmtView.OnActionListener {

    /**
     * The listener is read from the adapter on each event, so a listener set after this object is
     * created still receives events.
     */
    final DetailAdapter adapter;

    CmtActionListener(DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onToCmtListsner() {
        if (adapter.listener != null) {
            adapter.listener.onToCmtClick();
        }
    }

    @Override
    public void onCmtListener() {
        if (adapter.listener != null) {
            adapter.listener.onCmtClick();
        }
    }

    @Override
    public void onReplayListener(String replied) {
        if (adapter.listener != null) {
            adapter.listener.onReplay(replied);
        }
    }

    @Override
    public void onUpListsner(CmtItemBean cmtBean, View parent) {
        // An up vote is forwarded only for a comment not already marked as voted up, so further
        // taps on it stop here.
        if (adapter.listener != null && !cmtBean.isHasUp()) {
            adapter.listener.onUp(cmtBean, parent);
        }
    }
}
