package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * One reward of a reward package: its picture, what it is and how many.
 */
public class RewardPackageBean implements Serializable {
    private String imageUrl;
    private String desc;
    private int count;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getCount() {
        return count;
    }
}
