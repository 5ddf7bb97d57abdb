package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.nim.socketdata.business.UserEnterData;

/**
 * A live room as the server answers a viewer who enters it: the room's info and the activity shown on entering.
 */
public class AudienceLiveRoomInfo extends LiveRoomInfo {
    private UserEnterData eventData;
    /** 200 entered; 1007 and 1011 also let the room show; any other code is refused with the message. */
    private int code;
    /** The stream's address, and after how many seconds a signed-out viewer is asked to log in. */
    private String pullUrl;
    private int loginNoticeTime;

    public UserEnterData getEventData() {
        return eventData;
    }

    public int getCode() {
        return code;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public int getLoginNoticeTime() {
        return loginNoticeTime;
    }
}
