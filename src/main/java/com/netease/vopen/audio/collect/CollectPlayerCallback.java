/*
 * Passes player events from AudioSimplePlayerView to the detail activity. A media change marks the
 * current item in its content adapter, a stop updates the presenter's play state, and
 * collect-change messages become toasts. Play and pause events do nothing.
 */
package com.netease.vopen.audio.collect;

import com.netease.vopen.R;
import com.netease.vopen.audio.view.AudioSimplePlayerView;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;

class CollectPlayerCallback implements AudioSimplePlayerView.PlayStateListener {
    final CollectDetailActivity activity;

    CollectPlayerCallback(CollectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaChanged(IMediaBean bean) {
        activity.contentAdapter.setCurrentMedia(bean);
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        activity.presenter.updatePlayState(257);
    }

    @Override
    public void onCollectChanged(String msg) {
        // With no network connection, the network error text is shown in place of the given
        // message.
        if (!NetUtils.isConnected(activity)){
            ToastUtils.showShortToastRes(R.string.network_error);
        } else {
            ToastUtils.showShortToast(msg);
        }
    }
}
