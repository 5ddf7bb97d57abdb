/*
 * Pairs one RedPacketBean with a list of RedPacketRankBean entries. The two are set separately,
 * nothing keeps them in step, and either may be null until its setter runs.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

import java.util.ArrayList;

public class RedPacketLuckBean extends CommonBean{
    private RedPacketBean packetInfo;

    private ArrayList<RedPacketRankBean> rankList;

    public RedPacketBean getPacketInfo() {
        return packetInfo;
    }

    public void setPacketInfo(RedPacketBean packetInfo) {
        this.packetInfo = packetInfo;
    }

    public ArrayList<RedPacketRankBean> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<RedPacketRankBean> rankList) {
        this.rankList = rankList;
    }
}
