package com.netease.vopen.feature.payment.views;

import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.WalletBean;

/**
 * Results of PaymentPresenter: wallet, balance purchase, order for the payment platform, the
 * paid check and the coupon price.
 */
public interface PaymentCallback extends CheckCallback, CouponApplyView {

    void onGetWalletInfoSu(WalletBean bean);

    void onGetWalletInfoErr(String msg);

    void onBuySu();

    void onBuyErr(int code, String msg);

    void onPaySu(PayInfoBean payInfo);

    void onPayErr(String msg);
}
