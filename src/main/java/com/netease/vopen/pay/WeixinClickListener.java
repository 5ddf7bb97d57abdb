/*
 * Recomputes the payment summary in PayActivity after each click on the WeChat box, using the
 * wallet snapshot captured when the listeners were bound.
 */
package com.netease.vopen.pay;

import android.view.View;

import com.netease.vopen.pay.bean.WalletBean;

class WeixinClickListener implements View.OnClickListener {
    final PayActivity activity;
    final WalletBean bean;

    WeixinClickListener(PayActivity activity, WalletBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        activity.updatePayState(bean);
    }
}
