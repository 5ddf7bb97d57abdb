/*
 * Pairs a quantity with an option value; the one-argument constructor sets option to 0.
 */
package com.netease.vopen.feature.payment.model;

public class QuantityOption {

    public int quantity;
    public int option;

    public QuantityOption(int quantity){
        this(quantity,0);
    }
    public QuantityOption(int quantity, int option) {
        this.quantity = quantity;
        this.option = option;
    }
}
