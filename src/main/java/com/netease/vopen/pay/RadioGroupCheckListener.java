/*
 * Enables the wallet's pay button as soon as any recharge option is checked, including the default
 * one that onWallet preselects.
 */
package com.netease.vopen.pay;

import android.widget.RadioGroup;

class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MyWalletActivity activity;

    RadioGroupCheckListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.payButton.setEnabled(true);
    }
}
