/*
 * Describes a paid article and answers IBuyInfo for it: the title comes from this object, while
 * price, start and end times and product id are read from the nested SpecialInfo. Every other
 * IBuyInfo member returns a fixed value of 0, false or an empty string.
 */
package com.netease.vopen.beans;

import com.netease.vopen.feature.payment.bean.IBuyInfo;

import java.io.Serializable;

public class PayArticleBean implements IBuyInfo {

    public int id;
    public int commentCount;
    public String title;
    public int previewAllowed;
    public int isPurchase;

    /**
     * Starts out null; the price, time and product-id getters all read through it, so it has to be
     * assigned before any of them is called.
     */
    public SpecialInfo specialInfo = null;

    @Override
    public long getPrice() {
        return specialInfo.price;
    }

    @Override
    public long getStartTime() {
        return specialInfo.startTime;
    }

    @Override
    public long getEndTime() {
        return specialInfo.endTime;
    }

    @Override
    public int getProductId() {
        return specialInfo.coursePacketId;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    @Override
    public int getUseStudyCoin() {
        return 0;
    }

    @Override
    public boolean hasPrivilege() {
        return false;
    }

    @Override
    public String getActivityId() {
        return "";
    }

    @Override
    public int getCoursePriorityType() {
        return 0;
    }

    @Override
    public int getUpdateMarkingState() {
        return 0;
    }

    /**
     * A non-static inner class, so every SpecialInfo instance is tied to an enclosing
     * PayArticleBean.
     */
    public class SpecialInfo implements Serializable {
        public int id;
        public String name;
        public String imgUrl;
        public long price;
        public String priceStr;
        public int specialType;
        public long startTime;
        public long endTime;
        public int subCount;
        public int coursePacketId; //用于购买
    }
}
