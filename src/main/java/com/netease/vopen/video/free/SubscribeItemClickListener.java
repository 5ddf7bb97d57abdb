/*
 * Click handler bound to one subscribe entry. It passes that entry to the adapter's listener,
 * looked up at click time, and ignores the click when no listener is set.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.beans.RelatedSubscribeBean;

class SubscribeItemClickListener implements View.OnClickListener {
    final RelatedSubscribeAdapter owner;
    final RelatedSubscribeBean.SubscribeListEntity entity;

    SubscribeItemClickListener(RelatedSubscribeAdapter owner, RelatedSubscribeBean.SubscribeListEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null)
            owner.listener.onSubscribeClick(entity);
    }
}
