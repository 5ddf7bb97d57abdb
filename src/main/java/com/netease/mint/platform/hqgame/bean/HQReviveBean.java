/*
 * CommonBean response adding one int, cardNum, which is zero until set.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.CommonBean;

public class HQReviveBean extends CommonBean {
    private int cardNum;

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }
}
