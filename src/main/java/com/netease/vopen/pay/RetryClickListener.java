/*
 * Reloads the wallet when the loading view's retry button is tapped after a failed load,
 * restarting the onWallet or onError path.
 */
package com.netease.vopen.pay;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MyWalletActivity activity;

    RetryClickListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payPresenter.loadWallet();
    }
}
