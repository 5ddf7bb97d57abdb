package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

import java.util.List;

/**
 * What the live-end page shows when an anchor leaves: the anchor and the rooms recommended instead.
 */
public class LiveEndRecommend extends BaseBean {
    private List<Room> recommendList;
    private User anchor;

    public List<Room> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Room> recommendList) {
        this.recommendList = recommendList;
    }

    public User getAnchor() {
        return anchor;
    }

    public void setAnchor(User anchor) {
        this.anchor = anchor;
    }
}
