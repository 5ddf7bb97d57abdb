/*
 * Single entry point for the pay screen. Each public method hands its arguments to one request
 * object. Each request reports back through a bridge, which forwards the result to the matching
 * view. The presenter owns one request of each kind. It shares its package-visible view fields
 * with the bridges, which read them when a response arrives.
 */
package com.netease.vopen.pay.controller;

import com.netease.vopen.pay.PayActivity;
import com.netease.vopen.pay.callback.PacketBuyView;
import com.netease.vopen.pay.callback.PayOrderView;
import com.netease.vopen.pay.callback.WalletView;
import com.netease.vopen.pay.request.PacketBuyRequest;
import com.netease.vopen.pay.request.PayOrderRequest;
import com.netease.vopen.pay.request.WalletRequest;

/**
 * 支付相关接口presenter
 *
 */

public class PayPresenter {

    PacketBuyView packetBuyView = null;
    WalletView walletView = null;
    PayOrderView payOrderView = null;

    private PacketBuyRequest packetBuyRequest = null;
    private WalletRequest walletRequest = null;
    private PayOrderRequest payOrderRequest = null;

    /**
     * Each request gets a bridge that holds this presenter, so a reply reaches whichever view
     * field is set when it arrives. All three views are assigned here, before any request can be
     * started.
     */
    public PayPresenter(PacketBuyView pv, WalletView wv, PayOrderView ov) {
        packetBuyView = pv;
        packetBuyRequest = new PacketBuyRequest(new PacketBuyBridge(this));
        walletView = wv;
        walletRequest = new WalletRequest(new WalletBridge(this));
        payOrderView = ov;
        payOrderRequest = new PayOrderRequest(new PayOrderBridge(this));
    }

    /**
     * Uses one activity as all three views, so PayActivity must implement each of the three view
     * interfaces.
     */
    public PayPresenter(PayActivity v) {
        this(v, v, v);
    }

    /**
     * 购买包
     */
    public void buyPacket(int cid, int productType, long price, int packetId) {
        packetBuyRequest.buyPacket(cid, productType, price, packetId);
    }

    /**
     * 下单购买
     */
    public void buyItem(String itemId, int packetId, long amount, long price, int buyNow, int cid,
            int productType, int payPlatform) {
        payOrderRequest.buyItem(itemId, packetId, amount, price, buyNow, cid, productType,
                payPlatform);
    }

    /**
     * 获取钱包信息
     */
    public void loadWallet() {
        walletRequest.loadWallet();
    }

    /**
     * 查询订单
     */
    public void queryOrder(String orderId, int packetId, int buyNow, int cid) {
        payOrderRequest.queryOrder(orderId, packetId, buyNow, cid);
    }
}
