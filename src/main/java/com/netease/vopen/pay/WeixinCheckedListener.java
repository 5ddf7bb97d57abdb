/*
 * Mirror of the balance listener: when the balance covers the price, checking the WeChat box
 * unchecks the balance box, so both cannot stay checked.
 */
package com.netease.vopen.pay;

import android.widget.CompoundButton;

import com.netease.vopen.pay.bean.WalletBean;

class WeixinCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PayActivity activity;

    final WalletBean bean;

    WeixinCheckedListener(PayActivity activity, WalletBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ((bean.getBalance() >= activity.buyInfo.getPrice()) && isChecked) {
            activity.balanceCheckBox.setChecked(false);
        }
    }
}
