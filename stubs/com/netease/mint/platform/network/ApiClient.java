// Stand-in for the live-room SDK's API client (com.netease.mint.platform.network, in no version; its live-platform server can't be had): every request fails.
package com.netease.mint.platform.network;

import com.netease.mint.platform.data.bean.bussiness.LiveRoomRankInfo;
import com.netease.mint.platform.data.bean.bussiness.RedPacketLuckBean;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.HeartBeatBean;

public final class ApiClient {

    public static final int ERR_NO_SERVER = -1;

    private ApiClient() {
    }

    public static void requestHeartBeat(ApiCallback<HeartBeatBean> callback) {
        fail(callback);
    }

    public static void reportClose(int blessingId, ApiCallback<CommonBean> callback) {
        fail(callback);
    }

    public static void receiveReward(int blessingId, ApiCallback<CommonBean> callback) {
        fail(callback);
    }

    public static void getRedPacketLuck(String redPacketId, ApiCallback<RedPacketLuckBean> callback) {
        fail(callback);
    }

    public static void getRoomRank(int rankType, int roomId, ApiCallback<LiveRoomRankInfo> callback) {
        fail(callback);
    }

    private static void fail(ApiCallback<?> callback) {
        callback.onFailure("no live-platform server", ERR_NO_SERVER);
    }
}
