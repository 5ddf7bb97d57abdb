package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;

/**
 * The server's answer to a follow: the notice the room's chat shows for it.
 */
public class FollowAnchorResponse extends CommonBean {
    private FollowAnchorData eventData;

    public FollowAnchorData getEventData() {
        return eventData;
    }
}
