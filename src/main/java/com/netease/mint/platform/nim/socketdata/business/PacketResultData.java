/*
 * Payload for packet_result events, built by Gson from the message's data object. Besides the
 * packet and message text, it carries expireTime, a resultType code, whether the user follows the
 * anchor together with a nested follow event, and a cCurrency amount.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.bussiness.RedPacketBean;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

public class PacketResultData extends BaseSocketData {

    private String expireTime;
    private RedPacketBean packet;
    private String msg;
    /**
     * Filled from the msgCreateTime key the parser injects, so it holds the envelope's createTime.
     * That is the same value later set into the inherited createTime.
     */
    private long msgCreateTime;

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public RedPacketBean getPacket() {
        return packet;
    }

    public void setPacket(RedPacketBean packet) {
        this.packet = packet;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private int resultType;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(long msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    private boolean ifFollow;//是否关注了主播

    public boolean ifFollow() {
        return ifFollow;
    }

    public void setIfFollow(boolean ifFollow) {
        this.ifFollow = ifFollow;
    }

    /**
     * Filled by Gson from a nested object in the data JSON. The parser injects msg* keys and sets
     * createTime and msgEventType only on the top-level payload, so this object's inherited fields
     * hold only what the server put inside it.
     */
    private FollowAnchorData followEventData;

    public FollowAnchorData getFollowEventData() {
        return followEventData;
    }

    public void setFollowEventData(FollowAnchorData followEventData) {
        this.followEventData = followEventData;
    }

    private int cCurrency;//麦币

    public int getcCurrency() {
        return cCurrency;
    }

    public void setcCurrency(int cCurrency) {
        this.cCurrency = cCurrency;
    }
}
