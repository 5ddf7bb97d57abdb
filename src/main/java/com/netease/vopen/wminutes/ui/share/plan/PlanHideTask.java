/*
 * Delayed task that tells the card's current listener, if any, to dismiss once the cover image has
 * loaded.
 */
package com.netease.vopen.wminutes.ui.share.plan;

class PlanHideTask implements Runnable {

    final PlanShareCard card;
    PlanHideTask(PlanShareCard card) {
        this.card = card;
    }
    @Override
    public void run() {
        if (card.listener != null) {
            card.listener.onDismiss();
        }
    }
}
