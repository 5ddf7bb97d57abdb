/*
 * Wallet data: the balance and the recharge options.
 */
package com.netease.vopen.feature.payment.bean;

import java.util.ArrayList;

/**
 * 钱包bean
 */
public class WalletBean {
    private long balance;
    /**
     * Stays null unless filled in, so callers must handle a null list.
     */
    private ArrayList<RechargeItems> rechargeItems = null;

    public long getBalance() {
        return balance;
    }

    public ArrayList<RechargeItems> getRechargeItems() {
        return rechargeItems;
    }

    public static class RechargeItems {
        public long chargeAmount;
        public long displayAmount;
        public String name;
        public String itemId;
        /**
         * A mutable flag the page sets on the option the user picked.
         */
        public boolean isSelect;
    }
}
