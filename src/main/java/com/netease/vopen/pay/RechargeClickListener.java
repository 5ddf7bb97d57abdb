/*
 * Starts a recharge for the checked amount in the wallet's radio list, after logging the pcp_pay
 * analytics event.
 */
package com.netease.vopen.pay;

import android.view.View;
import android.widget.RadioButton;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.pay.bean.WalletBean;
import com.netease.vopen.analytics2.AnalyticsHelper;

class RechargeClickListener implements View.OnClickListener {
    final MyWalletActivity activity;

    RechargeClickListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "pcp_pay", null);
        // Children alternate buttons and divider lines, so only RadioButtons are tested.
        // RadioGroup allows one checked button, so at most one order is requested, and none if
        // nothing is checked.
        for (int i = 0; i < activity.chargeRadioGroup.getChildCount(); i++) {
            View view = activity.chargeRadioGroup.getChildAt(i);
            if ((view instanceof RadioButton) && ((RadioButton) view).isChecked()) {
                WalletBean.RechargeItems items = (WalletBean.RechargeItems) view.getTag();
                activity.payPresenter.buyItem(items.itemId, -1, items.chargeAmount,
                        0, 0, 0, 0, 1);
            }
        }
    }
}
