/*
 * Describes a paid column article for the purchase flow through IBuyInfo. The title comes from the
 * article itself. Price, sale window and product id come from the nested specialInfo, so it must
 * be set before those four getters are called; otherwise they throw NullPointerException. The
 * remaining properties return fixed values.
 */
package com.netease.vopen.feature.column.beans;

import com.netease.vopen.feature.payment.bean.IBuyInfo;

import java.io.Serializable;

/**
 * 专栏文章Bean
 */
public class PayArticleBean implements IBuyInfo {

    public int id;
    public String title;
    public int previewAllowed;
    public int commentCount;
    public int isPurchase;
    public SpecialInfo specialInfo = null;

    /**
     * Inner (non-static) class, so every instance is tied to an enclosing PayArticleBean.
     */
    public class SpecialInfo implements Serializable {
        public long price;
        public long endTime;
        public long startTime;
        public int specialType;
        public int subCount;
        public String priceStr;
        public String name;
        public int id;
        public String imgUrl;
        public int coursePacketId;
    }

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
        // The product id handed to payment is the coursePacketId, not the SpecialInfo id field.
        return specialInfo.coursePacketId;
    }

    @Override
    public String getCourseTitle() {
        return title;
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

    @Override
    public int getUseStudyCoin() {
        return 0;
    }

    @Override
    public boolean hasPrivilege() {
        return false;
    }
}
