/*
 * Socket payload implementing ShowableResult that carries a QuestionBean together with timing
 * values, a maximum number, the cst and fst ints and two flags. getTime, getCst, getFst, isShowed
 * and setShowed satisfy the interface, matching HQResultData. setShowed is the only setter that
 * belongs to the interface.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.hqgame.liveroom.ShowableResult;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

public class QorAData extends BaseSocketData implements ShowableResult {
    private long time;
    /**
     * startTime is an int while time and endTime are long, so only the latter two can hold values
     * past Integer.MAX_VALUE.
     */
    private int startTime;
    private long endTime;
    private QuestionBean hqQuestion;
    private int maxNo;
    private boolean isShowed;
    private int cst;
    private int fst;
    /**
     * Read through isStop and written through setStop.
     */
    private boolean isStop;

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

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public int getMaxNo() {
        return maxNo;
    }

    public void setMaxNo(int maxNo) {
        this.maxNo = maxNo;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean isShowed() {
        return isShowed;
    }

    @Override
    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public QuestionBean getHqQuestion() {
        return hqQuestion;
    }

    public void setHqQuestion(QuestionBean hqQuestion) {
        this.hqQuestion = hqQuestion;
    }

    /**
     * Prints all nine fields in a fixed order starting with startTime; hqQuestion is appended
     * through String.valueOf, so a null question prints as null.
     */
    @Override
    public String toString() {
        return "QorAData{" +
                "startTime=" + startTime +
                ", time=" + time +
                ", endTime=" + endTime +
                ", hqQuestion=" + hqQuestion +
                ", maxNo=" + maxNo +
                ", isShowed=" + isShowed +
                ", cst=" + cst +
                ", fst=" + fst +
                ", isStop=" + isStop +
                '}';
    }
}
