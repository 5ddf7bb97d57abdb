/*
 * Loads wallet data from the server and reports either the parsed WalletBean or an error through
 * WalletCallback, matching the reply by request id 1.
 */
package com.netease.vopen.pay.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.bean.WalletBean;

/**
 * 钱包相关接口
 *
 */
public class WalletRequest implements NetworkCallback {

    private WalletCallback callback = null;

    public WalletRequest(WalletCallback callback) {
        this.callback = callback;
    }

    public interface WalletCallback {
        /**
         * 获取钱包信息
         */
        void onWallet(WalletBean wallet);

        /**
         * 错误信息
         */
        void onError(String err);
    }

    /**
     * 获取钱包信息
     */
    public void loadWallet() {
        // Uses the plain request call with no parameters, unlike the purchase requests. Id 1
        // routes the reply in networkCallBack.
        NetworkManager.getInstance().request(this, 1, null, ApiUrls.WALLET_URL);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        switch (requestId) {
            case 1:
                // 获取钱包信息
                switch (response.code) {
                    case 200:
                        // On 200 the data is parsed into WalletBean, which gives the balance and
                        // recharge tiers.
                        WalletBean wallet = response.parseData(WalletBean.class);
                        callback.onWallet(wallet);
                        break;
                    // Code -1 gets a shorter network message than the purchase requests use, and
                    // other codes pass the server message through.
                    case -1:
                        callback.onError("网络异常");
                        break;
                    default:
                        callback.onError(response.message);
                        break;
                }
                break;
            // Replies with any other request id are ignored.
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }
}
