/*
 * Handles each pull on the audio main list by calling loadData(true), the same reload the retry
 * button uses, but without showing the loading view.
 */
package com.netease.vopen.frag;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class AudioRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    final AudioMainFragment f;

    AudioRefreshListener(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> swipeRefreshBase) {
        f.loadData(true);
    }
}
