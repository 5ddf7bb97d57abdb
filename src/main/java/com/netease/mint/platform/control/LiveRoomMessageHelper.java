/*
 * Turns a room's join answer and its socket messages into results for one page's callback. The
 * constructor registers the helper on the default EventBus. joinRoom fetches the room, keeps its
 * anchor's id and passes the room info on. Socket events then pass on management notices and the
 * signed-in user's own follow of that anchor. release nulls the callback, which silences any
 * answer that arrives later, and unregisters the helper; without release, the bus keeps holding
 * it.
 */
package com.netease.mint.platform.control;

import android.app.Activity;

import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.FollowCallBackInfo;
import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Hands a live-room page what its room's messages and requests mean for it: the room's info once it is
 * joined (an AudienceLiveRoomInfo), management notices (MsgManageData), and the signed-in user's follow of
 * the room's anchor (a FollowCallBackInfo).
 */
public class LiveRoomMessageHelper {
    private final Activity activity;
    private ResultCallback<Object> callback;
    private String anchorId;

    public LiveRoomMessageHelper(Activity activity, ResultCallback<Object> callback) {
        this.activity = activity;
        this.callback = callback;
        EventBus.getDefault().register(this);
    }

    /** Enters the room on the server; its answer reaches the page. */
    public void joinRoom(int roomId) {
        ApiClient.enterLiveRoom("" + roomId, new ApiCallback<AudienceLiveRoomInfo>() {
            @Override
            public void onSuccess(AudienceLiveRoomInfo result) {
                if (callback == null || result == null) {
                    return;
                }
                // The kept anchor id gates follow messages. Until a join answer with an anchor
                // arrives, follow events are ignored.
                anchorId = result.getAnchor() == null ? null : result.getAnchor().getUserId();
                callback.callBack(result);
            }

            @Override
            public void onError(String msg, int errCode) {
                // The error is shown only while the helper has not been released.
                if (callback != null) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted SocketDataEvent. The cast below
     * expects a follow message to carry FollowAnchorData.
     */
    public void onEventMainThread(SocketDataEvent event) {
        if (callback == null || event.getData() == null) {
            return;
        }
        if (event.getType() == CustomAttachmentType.msg_manage) {
            callback.callBack(event.getData());
        } else if (event.getType() == CustomAttachmentType.msg_follow && anchorId != null) {
            FollowAnchorData data = (FollowAnchorData) event.getData();
            // Only a follow made by the signed-in user counts. A message without a user id is
            // dropped.
            if (data.getMsgUserId() != null && data.getMsgUserId().equals(UserSession.getInstance().getUserId())) {
                callback.callBack(new FollowCallBackInfo(anchorId, true, data));
            }
        }
    }

    public void release() {
        callback = null;
        EventBus.getDefault().unregister(this);
    }
}
