/*
 * Delayed task that tells the rank card's current listener, if any, to dismiss once the avatar has
 * loaded.
 */
package com.netease.vopen.wminutes.ui.share.rank;

class RankHideTask implements Runnable {

    final RankShareCard card;
    RankHideTask(RankShareCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        if (card.listener != null) {
            card.listener.onDismiss();
        }
    }
}
