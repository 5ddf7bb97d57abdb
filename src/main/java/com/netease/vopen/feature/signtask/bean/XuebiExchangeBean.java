/*
 * Holds one exchange item's read-only price and display fields, and implements EVTimeTracker by
 * storing begin and refresh times in public fields.
 */
package com.netease.vopen.feature.signtask.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

public class XuebiExchangeBean implements EVTimeTracker {
    /**
     * Public and writable, unlike the other item fields, which have only getters.
     */
    public int clientCommonType;

    private int id;
    private double price;
    private int payXuebi;
    private double payPrice;
    private String title;
    private String imageHorizontalUrl;
    private String contentCount;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public int getPayXuebi() {
        return payXuebi;
    }

    public String getContentCount() {
        return contentCount;
    }

    public String getTitle() {
        return title;
    }

    public String getImageHorizontalUrl() {
        return imageHorizontalUrl;
    }

    /**
     * Both times start at 0 and can be set either through the EVTimeTracker setters or directly,
     * because the fields are public.
     */
    public long evBeginTime;
    public long refreshTime;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }
}
