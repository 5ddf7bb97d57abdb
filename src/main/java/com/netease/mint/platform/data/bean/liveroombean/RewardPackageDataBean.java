package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.RewardPackageBean;

import java.io.Serializable;
import java.util.List;

/**
 * A reward package on the live room's function list: its description and its rewards.
 */
public class RewardPackageDataBean implements Serializable {
    private String desc;
    private List<RewardPackageBean> rewardPackage;

    public String getDesc() {
        return desc;
    }

    public List<RewardPackageBean> getRewardPackage() {
        return rewardPackage;
    }
}
