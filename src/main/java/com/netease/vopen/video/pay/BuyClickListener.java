/*
 * Handles a tap on the buy button. It logs an analytics event first. Then it shows a toast when
 * the network is down, sends a logged-out user to login, and otherwise opens the payment screen
 * for the held video.
 */
package com.netease.vopen.video.pay;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.pay.PayActivity;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.pay.bean.PayVideoBean;

class BuyClickListener implements View.OnClickListener {
    final PayVideoActivity activity;
    final PayVideoBean bean;

    BuyClickListener(PayVideoActivity activity, PayVideoBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "vdp_buy", null);

        if (!NetUtils.isNetworkReady(VopenApp.appContext)) {
            ToastUtils.showShortToastRes(R.string.network_error);
        } else if (!VopenApp.isLoggedIn()) {
            LoginActivity.start(activity, -1, -1);
        } else {
            // Request code 100 is the one PayVideoActivity.onActivityResult matches to treat a
            // result as a finished purchase.
            PayActivity.start(activity, 100, bean);
        }
    }
}
