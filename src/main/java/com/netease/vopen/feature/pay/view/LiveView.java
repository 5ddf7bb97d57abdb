package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.PayLiveBean;

/**
 * Receives the user's live (training camp) courses from LivePresenter.
 */
public interface LiveView {
    void onPayLiveLoaded(PayLiveBean data);

    /**
     * The list page keeps what it shows when the live courses can't be loaded.
     */
    default void onLiveError(int code, String msg) {
    }
}
