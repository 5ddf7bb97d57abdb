package com.netease.vopen.feature.filter.bean;

import java.util.List;

/**
 * The three classify levels of the content filter: each level's tags and its "all" label; the
 * update flags say which levels the request asked to replace.
 */
public class ContentClassifyBeans {

    public String firstName;
    public String secondName;
    public String thirdName;
    public List<ContentClassifyBean> firstCids;
    public List<ContentClassifyBean> secondCids;
    public List<ContentClassifyBean> thirdCids;

    private boolean updateFirst;
    private boolean updateSecond;
    private boolean updateThird;

    public List<ContentClassifyBean> getFirstCids() {
        return firstCids;
    }

    public List<ContentClassifyBean> getSecondCids() {
        return secondCids;
    }

    public List<ContentClassifyBean> getThirdCids() {
        return thirdCids;
    }

    public boolean isUpdateFirst() {
        return updateFirst;
    }

    public boolean isUpdateSecond() {
        return updateSecond;
    }

    public boolean isUpdateThird() {
        return updateThird;
    }

    public void setUpdate(boolean first, boolean second, boolean third) {
        updateFirst = first;
        updateSecond = second;
        updateThird = third;
    }
}
