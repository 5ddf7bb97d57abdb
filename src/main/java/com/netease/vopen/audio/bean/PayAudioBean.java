/*
 * Holds the details of a paid audio item and exposes its pricing to payment code through IBuyInfo.
 * Price, sale window and product id come from the nested specialInfo, while the course title comes
 * from the bean's own title.
 */
package com.netease.vopen.audio.bean;

import com.netease.vopen.payment.bean.IBuyInfo;

import java.io.Serializable;

/**
 * 音频详情信息
 */
public class PayAudioBean implements IBuyInfo {
    public String mid;
    public String title;
    public String description;
    public String pageUrl;
    public int cId;
    public int isVote;// 是否已投票
    public Integer voteCount;// 投票个数
    public int commentCount;
    public long publishTime;
    // 购买状态，1：已购买，0：未购买
    public int isPurchase;
    //是否开启试听，0：未开启，1：开启
    public int previewAllowed;
    public String quantity;
    public String plid;
    public AudioInfo mediaInfo = null;
    /**
     * Stays null until assigned. getPrice, getStartTime, getEndTime and getProductId read it
     * without a check, so it must be set before they are called or they throw
     * NullPointerException.
     */
    public SpecialInfo specialInfo = null;

    public class AudioInfo implements Serializable {
        public int duration;
        public int mediaSize;
        public String mediaUrl;
        public String imgUrl;
        public String keyUrl;
        public String iv;
    }

    public class SpecialInfo implements Serializable {
        public int id;
        public String name;
        public int specialType;
        public String imgUrl;
        public long startTime;
        public long endTime;
        public long price;
        public String priceStr;
        public int coursePacketId;
        public int subCount;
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
        // The product id handed to payment is the course packet id, not the id field of
        // SpecialInfo.
        return specialInfo.coursePacketId;
    }

    @Override
    public String getCourseTitle() {
        return title;
    }

    @Override
    public String getActivityId() {
        // This bean never supplies an activity id.
        return null;
    }
}
