/*
 * Serializable socket payload implementing ShowableResult. It holds an activity id, a currency
 * amount, a count, a time, the cst and fst ints, a welfare number, an advertisement url and two
 * flags. isShowed, setShowed, getCst, getFst and getTime form the ShowableResult side, so this
 * object can be handled through that interface just as QorAData is.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.hqgame.liveroom.ShowableResult;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.io.Serializable;

public class HQResultData extends BaseSocketData implements ShowableResult, Serializable {

    private boolean isShowed;
    private String activityId;
    /**
     * currency, num and time have no access modifier, so other classes in this package can read
     * and write them directly, bypassing the setters.
     */
    double currency;
    long num;
    long time;
    private int cst;
    private int fst;
    private int welfareNo;
    private String advertisementUrl;
    /**
     * Exposed through isWelfareResult and setWelfareResult, which gives the bean property the name
     * welfareResult.
     */
    private boolean isWelfareResult;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public boolean isShowed() {
        return isShowed;
    }

    @Override
    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    @Override
    public int getCst() {
        return cst;
    }

    public void setCst(int cst) {
        this.cst = cst;
    }

    @Override
    public int getFst() {
        return fst;
    }

    public void setFst(int fst) {
        this.fst = fst;
    }

    public double getCurrency() {
        return currency;
    }

    public void setCurrency(double currency) {
        this.currency = currency;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWelfareNo() {
        return welfareNo;
    }

    public void setWelfareNo(int welfareNo) {
        this.welfareNo = welfareNo;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public boolean isWelfareResult() {
        return isWelfareResult;
    }

    public void setWelfareResult(boolean welfareResult) {
        isWelfareResult = welfareResult;
    }
}
