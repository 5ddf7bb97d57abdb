/*
 * Handles clicks on a section header that has more items: it sends the header's bean to the same
 * onCollectClick callback the tiles use, and does nothing when no listener is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.AudioCollectBean;

class AudioMoreClickListener implements View.OnClickListener {

    final AudioCollectionAdapter owner;
    final AudioCollectBean collect;

    AudioMoreClickListener(AudioCollectionAdapter owner, AudioCollectBean collect) {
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
