/*
 * Groups red packets into two separate lists, one read by getNormalPacketInfoList and one by
 * getSharePacketInfoList. Both are null until set, and the getters return the stored ArrayList
 * itself, so a caller that adds or removes entries changes this object.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

import java.util.ArrayList;

public class RedPacketInfoList extends CommonBean{
    private ArrayList<RedPacketBean> normalPacketInfoList;
    private ArrayList<RedPacketBean> sharePacketInfoList;

    public ArrayList<RedPacketBean> getNormalPacketInfoList() {
        return normalPacketInfoList;
    }

    public void setNormalPacketInfoList(ArrayList<RedPacketBean> normalPacketInfoList) {
        this.normalPacketInfoList = normalPacketInfoList;
    }

    public ArrayList<RedPacketBean> getSharePacketInfoList() {
        return sharePacketInfoList;
    }

    public void setSharePacketInfoList(ArrayList<RedPacketBean> sharePacketInfoList) {
        this.sharePacketInfoList = sharePacketInfoList;
    }
}
