/*
 * Sends the packet purchase request and turns the network reply into a success or error callback.
 * The instance is its own network callback and uses request id 1 to recognise the reply.
 */
package com.netease.vopen.pay.request;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

/**
 * 购买包
 *
 */
public class PacketBuyRequest implements NetworkCallback {

    private PacketBuyCallback callback = null;

    public PacketBuyRequest(PacketBuyCallback callback) {
        this.callback = callback;
    }

    public interface PacketBuyCallback {
        /**
         * 购买成功
         */
        void onSuccess();
        /**
         * 错误信息
         */
        void onError(String err);
    }

    /**
     * 购买包
     */
    public void buyPacket(int cid, int productType, long price, int packetId) {
        // Every value is sent as a string, and cid is sent under the key columnId.
        HashMap<String, String> param = new HashMap<>();
        param.put("columnId", cid + "");
        param.put("packetId", packetId + "");
        param.put("productType", productType + "");
        param.put("price", price + "");
        // Request id 1 is the value networkCallBack matches on to route this reply.
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, 1, null, ApiUrls.PACKET_BUY_URL, param, null);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        switch (requestId) {
            case 1:
                // 购买包
                switch (response.code) {
                    case 200:
                        callback.onSuccess();
                        break;
                    case -1:
                        callback.onError("网络异常，请检查网络");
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
