/*
 * Sends the pay-video requests through the shared NetworkManager and turns each reply into one
 * PayResultListener call. Both requests use the same URL, so the task id sent with each, 1 for pay
 * info and 3 for purchase state, is the only thing that tells their replies apart in
 * networkCallBack. Both branches treat codes the same way: 200 parses a PayVideoBean, 400 shows
 * the server message and reports a rejection, -1 shows a network error toast, and any other code
 * shows the server message and reports failure.
 */
package com.netease.vopen.video.pay;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.video.pay.bean.PayVideoBean;

public class PayRequestCallback implements NetworkCallback {

    public PayRequestCallback(PayPresenter.PayResultListener l) {
        listener = l;
    }

    /**
     * Set once in the constructor; networkCallBack calls it with no null check.
     */
    private PayPresenter.PayResultListener listener = null;

    // task id 1: pay info request
    public void requestPayInfo(int cid) {
        // cid fills the format placeholder in PAY_VIDEO_URL.
        String url = String.format(ApiUrls.PAY_VIDEO_URL, cid);
        NetworkManager.getInstance().requestWithParams(this,
                1, null, url, null);
    }

    // task id 3: purchase state request
    public void requestPurchaseState(int cid) {
        String url = String.format(ApiUrls.PAY_VIDEO_URL, cid);
        // Same URL as requestPayInfo; only task id 3 sends this reply to onPurchaseLoaded.
        NetworkManager.getInstance().requestWithParams(this,
                3, null, url, null);
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int taskId, Bundle reqParam, NetResponse response) {
        switch (taskId) {
            case 1:
                switch (response.code) {
                    case 200:
                        PayVideoBean bean = response.parseData(PayVideoBean.class);
                        listener.onInfoLoaded(bean);
                        break;
                    case 400:
                        ToastUtils.showShortToast(response.message);
                        listener.onRejected();
                        break;
                    // -1 is handled apart from server codes: it shows the local network_error
                    // string, not response.message.
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        listener.onFailed();
                        break;
                    default:
                        ToastUtils.showShortToast(response.message);
                        listener.onFailed();
                        break;
                }
                break;
            case 3:
                switch (response.code) {
                    case 200:
                        PayVideoBean bean = response.parseData(PayVideoBean.class);
                        listener.onPurchaseLoaded(bean);
                        break;
                    case 400:
                        ToastUtils.showShortToast(response.message);
                        listener.onRejected();
                        break;
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        listener.onFailed();
                        break;
                    default:
                        ToastUtils.showShortToast(response.message);
                        listener.onFailed();
                        break;
                }
                break;
            // Replies with any other task id are ignored and reach no listener.
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int taskId) {

    }
}
