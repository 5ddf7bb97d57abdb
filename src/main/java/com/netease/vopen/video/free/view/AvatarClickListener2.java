/*
 * Turns a plain click on one avatar into a call to the avatar view's own callback, passing the
 * bean captured when this listener was created.
 */
package com.netease.vopen.video.free.view;

import android.view.View;

import com.netease.vopen.beans.RelatedSubscribeBean;

class AvatarClickListener2 implements View.OnClickListener {

    final SubscribeAvatarView itemView;
    final RelatedSubscribeBean subscribeBean;

    AvatarClickListener2(SubscribeAvatarView itemView, RelatedSubscribeBean subscribeBean) {
        this.itemView = itemView;
        this.subscribeBean = subscribeBean;
    }

    @Override
    public void onClick(View p1) {
        // The callback is read at click time, so it may be set after setData; with none set, the
        // click is ignored.
        if (itemView.avatarClickListener != null) {
            itemView.avatarClickListener.onAvatarClick(subscribeBean);
        }
    }
}
