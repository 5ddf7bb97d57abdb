/*
 * Holds one paid video's data and reports its purchase terms through IBuyInfo. Price, start time,
 * end time and product id are all read from the nested specialInfo, so those getters throw
 * NullPointerException while specialInfo is still null. The video title doubles as the course
 * title, and the activity id is always null.
 */
package com.netease.vopen.video.pay.bean;

import com.netease.vopen.payment.bean.IBuyInfo;

import java.io.Serializable;

public class PayVideoBean implements IBuyInfo{

    public String mid;
    public String plid;
    public String title;
    public String pageUrl;
    public String description;
    public long publishTime;

    public int commentCount;
    public int voteCount;
    public int isVote;
    public int cId;
    /**
     * Can only be read from outside, through getIsPurchase.
     */
    private int isPurchase; // 是否已经购买

    public VideoInfo mediaInfo = null;
    public SpecialInfo specialInfo = null;
    public int previewAllowed;
    @Override
    public long getPrice(){ return specialInfo.price;}
    @Override
    public long getStartTime(){ return specialInfo.startTime;}
    @Override
    public long getEndTime(){ return specialInfo.endTime;}
    @Override
    public int getProductId(){ return specialInfo.coursePacketId;}
    @Override
    public String getActivityId(){
        return null ;
    }
    public int getIsPurchase(){
        return isPurchase;
    }
    @Override
    public String getCourseTitle(){ return title;}

    /**
     * Media fields for the video: image, key and iv strings, media URL, quantity and size.
     */
    public static class VideoInfo implements Serializable{
        public String imgUrl;
        public String keyUrl;
        public String iv;
        public String mediaUrl;
        public String quantity;
        public int mediaSize;
    }

    /**
     * Pricing and package data for the paid series that the video belongs to.
     */
    public static class SpecialInfo implements Serializable{
        public int id;
        public int coursePacketId;
        public String priceStr;
        public long price;
        public long startTime;
        public long endTime;
        public String name;
        public String imgUrl;
        public int subCount;
        public int specialType;
        public String simpleDescription;

    }
}
