/*
 * Wallet data parsed from the wallet response: a balance, plus a list of recharge tiers, each with
 * an item id and an amount.
 */
package com.netease.vopen.pay.bean;

import java.util.ArrayList;

/**
 * 钱包信息
 *
 */
public class WalletBean {

    // 余额
    private long balance;
    public class RechargeItems {
        public String itemId;
        public long chargeAmount;
    }

    // 充值档位
    private ArrayList<RechargeItems> rechargeItems = null;

    public long getBalance() {
        return balance;
    }

    /**
     * Starts as null and stays null unless the parsed response fills it in.
     */
    public ArrayList<RechargeItems> getRechargeItems() {
        return rechargeItems;
    }

}
