package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.nim.socketdata.business.UserEnterData;

/**
 * A live room as the server answers a viewer who enters it: the room's info and the activity shown on entering.
 */
public class AudienceLiveRoomInfo extends LiveRoomInfo {
    private UserEnterData eventData;

    public UserEnterData getEventData() {
        return eventData;
    }
}
