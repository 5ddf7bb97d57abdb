package com.netease.vopen.share.base;

/**
 * What a ShareHelper tells its host: a channel was picked, the panel closed, the share ended
 * (its result came back, or the panel closed without a pick). Hosts override what they need.
 */
public interface OnShareListener {
    default void onShare() {
    }

    default void onDismiss() {
    }

    default void onShareEnd() {
    }
}
