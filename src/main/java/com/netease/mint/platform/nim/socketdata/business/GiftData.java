/*
 * Each gift event's sender, gift and count are filled from a socket message and are read-only
 * here, since the class has getters but no setters.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.common.User;

/**
 * The live room's message that a gift was sent.
 */
public class GiftData extends BaseSocketData {
    private User user;
    private GiftListBean.GiftBean gift;
    /**
     * The count may be zero or less, and GiftAnimator shows such a count as x1.
     */
    private int count;

    public User getUser() {
        return user;
    }

    public GiftListBean.GiftBean getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }
}
