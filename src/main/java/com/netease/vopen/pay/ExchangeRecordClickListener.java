/*
 * Opens the exchange record screen from the wallet's action bar button, with the wallet activity
 * as the launching context.
 */
package com.netease.vopen.pay;

import android.view.View;

import com.netease.vopen.activity.ExchangeRecordActivity;

class ExchangeRecordClickListener implements View.OnClickListener {
    final MyWalletActivity activity;

    ExchangeRecordClickListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExchangeRecordActivity.start(activity);
    }
}
