/*
 * Serializable account holder with a long user id, a coupon string with a separate hasCoupon flag,
 * a card count and two double amounts for the total and the remainder. Nothing in the class keeps
 * hasCoupon in step with coupon, or currencyRemain within currencyTotal; each field is set on its
 * own.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.io.Serializable;

public class HQUserAccountBean extends BaseBean implements Serializable {
    private long userId;
    private String coupon;
    private boolean hasCoupon;
    private int cardNum;
    private double currencyTotal;
    private double currencyRemain;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public double getCurrencyTotal() {
        return currencyTotal;
    }

    public void setCurrencyTotal(double currencyTotal) {
        this.currencyTotal = currencyTotal;
    }

    public double getCurrencyRemain() {
        return currencyRemain;
    }

    public void setCurrencyRemain(double currencyRemain) {
        this.currencyRemain = currencyRemain;
    }

    /**
     * Quotes the coupon string and prints the two amounts with Double's default formatting, for
     * example 12.5, or 1.0E7 for ten million.
     */
    @Override
    public String toString() {
        return "HQUserAccountBean{" +
                "userId=" + userId +
                ", coupon='" + coupon + '\'' +
                ", hasCoupon=" + hasCoupon +
                ", cardNum=" + cardNum +
                ", currencyTotal=" + currencyTotal +
                ", currencyRemain=" + currencyRemain +
                '}';
    }
}
