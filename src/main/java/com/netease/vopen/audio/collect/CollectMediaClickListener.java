/*
 * Handles taps on collection items in the detail activity. Tapping the item that is already
 * playing opens its audio detail screen, and tapping any other item starts the collection from
 * that item's media id.
 */
package com.netease.vopen.audio.collect;

import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.view.AudioIndicatorView;
import com.netease.vopen.beans.IMediaBean;

class CollectMediaClickListener implements CollectAdapter.OnItemClickListener {

    final CollectDetailActivity activity;

    CollectMediaClickListener(CollectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(IMediaBean bean) {
        if (bean == null) {
            return;
        }
        IMediaBean current = AudioPlaylistManager.getInstance().getCurrentMedia();
        // Items are matched by media id; when nothing is playing, current is null and the tap goes
        // to playCollection.
        if (current != null && bean.getMid().equals(current.getMid())) {
            AudioDetail.start(activity, current.getPid(), current.getMid(), AudioIndicatorView.class.getSimpleName());
        } else {
            activity.playCollection(bean.getMid());
        }
    }
}
