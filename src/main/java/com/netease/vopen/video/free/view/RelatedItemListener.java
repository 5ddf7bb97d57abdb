/*
 * Implements the related subscription adapter's click callback and keeps a reference to the
 * related subscription view it was created for.
 */
package com.netease.vopen.video.free.view;

import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.video.free.RelatedSubscribeAdapter;

class RelatedItemListener implements RelatedSubscribeAdapter.OnSubscribeClickListener {

    final RelatedSubscibeView subscribeView;

    RelatedItemListener(RelatedSubscibeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    @Override
    public void onSubscribeClick(RelatedSubscribeBean.SubscribeListEntity entity) {

    }

}
