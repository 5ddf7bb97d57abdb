package com.netease.vopen.wminutes.ui.share.plan;

class PlanHideTask implements Runnable {

    final PlanShareCard card;
    PlanHideTask(PlanShareCard c) {
        card = c;
    }
    @Override
    public void run() {
        if (card.listener != null) {
            card.listener.onDismiss();
        }
    }
}
