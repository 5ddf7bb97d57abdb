/*
 * Adapts a special-column bean to the IBuyInfo purchase interface. Price and title come from
 * inherited bean fields, and the sale window and product id come from the three fields declared
 * here. Every other IBuyInfo property returns a fixed value: null, 0 or false.
 */
package com.netease.vopen.feature.column;

import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.feature.payment.bean.IBuyInfo;

/**
 * 专栏购买信息
 *
 */
public class ColumnBuyInfo extends SpecialColumnBean implements IBuyInfo {

    /**
     * Filled in by whoever builds the object; the getters below return these values as they are.
     */
    public long endTime;
    public long startTime;
    public int productId;

    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public int getProductId() {
        return productId;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    /**
     * The activity id is null here, while PayArticleBean returns an empty string, so callers
     * cannot treat the two buy-info types alike on this value.
     */
    @Override
    public String getActivityId() {
        return null;
    }

    @Override
    public int getCoursePriorityType() {
        return 0;
    }

    @Override
    public int getUpdateMarkingState() {
        return 0;
    }

    @Override
    public int getUseStudyCoin() {
        return 0;
    }

    @Override
    public boolean hasPrivilege() {
        return false;
    }
}
