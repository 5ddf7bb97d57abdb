/*
 * Forwards the directory row's store-all action to the DetailAdapter's listener when one is set;
 * the listener is read at the moment of the click.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.video.free.view.DirView;

class StoreAllClickListener implements DirView.OnStoreAllListener {

    final DetailAdapter adapter;

    StoreAllClickListener(DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStoreAllClick() {
        if (adapter.listener != null) {
            adapter.listener.onStoreAllClick();
        }
    }
}
