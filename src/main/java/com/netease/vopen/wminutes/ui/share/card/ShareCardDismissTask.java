/*
 * Runnable that tells the controller's current callback, if one is set, that the share card should
 * dismiss.
 */
package com.netease.vopen.wminutes.ui.share.card;

class ShareCardDismissTask implements Runnable {

    final ShareCardController owner;

    ShareCardDismissTask(ShareCardController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.callback != null){
            owner.callback.onDismiss();
        }
    }

}
