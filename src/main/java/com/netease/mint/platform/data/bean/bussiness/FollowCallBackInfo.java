package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;

/**
 * A follow state that changed: whose, whether they are now followed, and the follow's chat notice.
 */
public class FollowCallBackInfo {
    private final String userId;
    private final boolean hasFollowed;
    private final FollowAnchorData followAnchorData;

    public FollowCallBackInfo(String userId, boolean hasFollowed, FollowAnchorData followAnchorData) {
        this.userId = userId;
        this.hasFollowed = hasFollowed;
        this.followAnchorData = followAnchorData;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public FollowAnchorData getFollowAnchorData() {
        return followAnchorData;
    }
}
