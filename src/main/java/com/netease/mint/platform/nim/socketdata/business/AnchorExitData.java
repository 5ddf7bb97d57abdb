package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.util.List;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.common.Room;

/**
 * The live room's message that the anchor has left.
 */
public class AnchorExitData extends BaseSocketData {
    /** 0: the stream ended for a while (the anchor's own room stays open); any other: the live ended. */
    private int exitType;
    private List<Room> recommendList;

    public int getExitType() {
        return exitType;
    }

    public List<Room> getRecommendList() {
        return recommendList;
    }

    /** The server's word on why the live ended, and the ended live's figures. */
    private String msg;
    private AnchorStopPlayBean liveInfo;

    public String getMsg() {
        return msg;
    }

    public AnchorStopPlayBean getLiveInfo() {
        return liveInfo;
    }
}
