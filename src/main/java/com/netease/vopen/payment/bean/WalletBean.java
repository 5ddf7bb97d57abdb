/*
 * Wallet data: a long balance plus recharge options, each with an amount, name and item id.
 */
package com.netease.vopen.payment.bean;

import java.util.ArrayList;

/**
 * 钱包bean
 */
public class WalletBean {
    private long balance;
    /**
     * Null until set, so getRechargeItems may return null.
     */
    private ArrayList<RechargeItems> rechargeItems = null;

    public long getBalance() {
        return balance;
    }

    public ArrayList<RechargeItems> getRechargeItems() {
        return rechargeItems;
    }

    public class RechargeItems {

        public long chargeAmount;
        public String name;
        public String itemId;
    }
}
