package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.Rank;

import java.util.List;

/**
 * A live room's contribution rank: its places and the anchor's score.
 */
public class LiveRoomRankInfo extends CommonBean {
    private List<Rank> rankList;
    private long anchorScore;

    public List<Rank> getRankList() {
        return rankList;
    }

    public long getAnchorScore() {
        return anchorScore;
    }
}
