/*
 * Handles clicks on a collection tile: it passes its bean to the adapter's OnCollectClickListener,
 * reading the listener when the click happens and doing nothing when it is null.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.AudioCollectBean;

class AudioItemClickListener implements View.OnClickListener {

    final AudioCollectionAdapter owner;
    final AudioCollectBean collect;

    AudioItemClickListener(AudioCollectionAdapter owner, AudioCollectBean collect) {
        this.owner = owner;
        this.collect = collect;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onCollectClick(collect);
        }
    }
}
