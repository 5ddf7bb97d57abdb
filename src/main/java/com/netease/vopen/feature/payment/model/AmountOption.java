/*
 * Pairs an amount with an option value; the one-argument constructor sets option to 0.
 */
package com.netease.vopen.feature.payment.model;

/**
 * Amount&Option 组合
 */

public class AmountOption {
    public int amount;
    public int option;

    public AmountOption(int amount) {
        this(amount, 0);
    }

    public AmountOption(int amount, int option) {
        this.amount = amount;
        this.option = option;
    }
}
