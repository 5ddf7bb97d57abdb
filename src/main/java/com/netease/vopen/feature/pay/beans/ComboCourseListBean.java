/*
 * Holds one course combination offered for a given course, read only through getters after
 * parsing. Both price fields are in fen, so a display of yuan divides them by 100.
 */
package com.netease.vopen.feature.pay.beans;

/**
 * One course combination (课程集) that holds a given course, as listed by ComboCourseListFragment;
 * prices in fen.
 */
public class ComboCourseListBean {
    private int id;
    private String title;
    private String mobImage;
    private long totalOriginPrice;
    /**
     * The combination's own price, shown against totalOriginPrice, the sum of its courses'
     * original prices.
     */
    private long comboPrice;
    private int purchaseCount;
    /** 加折课程的名称 */
    private String courseTitle;
    /** 优惠金额 */
    private long courseReducePrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMobImage() {
        return mobImage;
    }

    public long getTotalOriginPrice() {
        return totalOriginPrice;
    }

    public long getComboPrice() {
        return comboPrice;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public long getCourseReducePrice() {
        return courseReducePrice;
    }
}
