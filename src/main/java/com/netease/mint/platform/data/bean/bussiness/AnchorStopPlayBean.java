package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * An anchor's ended live as the server sums it up: its length (seconds), its viewers, the anchor's income,
 * and the replay kept of it.
 */
public class AnchorStopPlayBean extends CommonBean {
    private Long liveTime;
    private long pvTotal;
    private double income;
    private String replayId;

    public Long getLiveTime() {
        return liveTime;
    }

    public long getPvTotal() {
        return pvTotal;
    }

    public double getIncome() {
        return income;
    }

    public String getReplayId() {
        return replayId;
    }
}
