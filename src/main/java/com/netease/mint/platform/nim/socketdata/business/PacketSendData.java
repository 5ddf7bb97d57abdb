/*
 * Payload for packet_send events, filled by Gson from the message's data object with the packet, a
 * message text and a title.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.bussiness.RedPacketBean;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

public class PacketSendData extends BaseSocketData {

    private RedPacketBean packet;
    private String msg;
    /**
     * Holds the envelope's createTime, taken from the msgCreateTime key the parser adds to the
     * data object.
     */
    private long msgCreateTime;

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

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(long msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
