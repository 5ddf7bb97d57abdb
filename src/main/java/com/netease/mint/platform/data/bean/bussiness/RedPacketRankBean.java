/*
 * Holds one ranking row: a User, the cCurrency count, a level and the ifMyself flag. Unlike the
 * other red packet beans, it does not extend CommonBean.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.User;

public class RedPacketRankBean{
    private User user;
    private int cCurrency;
    private int level;
    private boolean ifMyself;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The accessor keeps the lowercase c after get, so callers write getcCurrency.
     */
    public int getcCurrency() {
        return cCurrency;
    }

    public void setcCurrency(int cCurrency) {
        this.cCurrency = cCurrency;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isIfMyself() {
        return ifMyself;
    }

    public void setIfMyself(boolean ifMyself) {
        this.ifMyself = ifMyself;
    }
}
