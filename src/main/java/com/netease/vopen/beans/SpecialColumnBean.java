/*
 * Holds one special column's detail as public fields, including a numeric price alongside its
 * display string; Serializable so instances can pass whole.
 */
package com.netease.vopen.beans;

import java.io.Serializable;

/**
 * 专栏详情实体bean
 */
public class SpecialColumnBean implements Serializable {

    public int id;
    public String title;
    public String photo;
    public String contentTitle;
    public long contentPublishTime;
    public int subscribeCount;
    public int type;
    public long price;
    public String priceStr;
    public String simpleDescription;
    public String pageUrl;
}
