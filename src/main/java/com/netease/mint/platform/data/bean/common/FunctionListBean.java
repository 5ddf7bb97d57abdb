/*
 * Carries a RewardPackageDataBean and a list of strings read by getPacketImageList, both null
 * until set. The two fields have no access modifier, so classes in this package can read or
 * replace them without going through the accessors.
 */
package com.netease.mint.platform.data.bean.common;

import com.netease.mint.platform.data.bean.liveroombean.RewardPackageDataBean;

import java.util.ArrayList;

public class FunctionListBean extends CommonBean {
    RewardPackageDataBean rewardPackageData;

    ArrayList<String> packetImageList;

    public RewardPackageDataBean getRewardPackageData() {
        return rewardPackageData;
    }

    public void setRewardPackageData(RewardPackageDataBean rewardPackageData) {
        this.rewardPackageData = rewardPackageData;
    }

    public ArrayList<String> getPacketImageList() {
        return packetImageList;
    }

    public void setPacketImageList(ArrayList<String> packetImageList) {
        this.packetImageList = packetImageList;
    }
}
