/*
 * Sends join and exit requests for a group to a single endpoint, telling them apart by the type
 * parameter (1 to join, 2 to exit) and by request IDs 111 and 112. networkCallBack matches those
 * IDs, shows a success or error toast, and posts EVENT_ADD_GROUP or EVENT_EXIT_GROUP with the
 * group id. cancel() asks NetworkManager to drop requests registered with this instance as
 * callback.
 */
package com.netease.vopen.feature.newcom.group.action;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 小组操作
 */

public class GroupActionRequest implements NetworkCallback {
    private Activity activity;

    public GroupActionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type 1 with request ID 111, the ID that networkCallBack treats as a join.
     */
    public void addGroup(int groupId){
        sendGroupRequest(groupId,1,111);
    }


    /**
     * Type 2 with request ID 112, the ID that networkCallBack treats as an exit.
     */
    public void exitGroup(int groupId) {
        sendGroupRequest(groupId,2,112);
    }

    /**
     * The group id goes out as a string parameter and is also put in the Bundle, so the callback
     * can report which group changed. The caller's request code must be 111 or 112, or the
     * response is ignored.
     */
    private void sendGroupRequest(int groupId, int type, int requeseCode) {
        String url = ApiEndpoints.communityJoinOrExitGroupUrl;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "" + groupId);
        params.put("type", "" + type);
        Bundle bundle = new Bundle();
        bundle.putInt("groupId",groupId);
        NetworkManager.getInstance().startRequest(this, requeseCode,
                bundle, url, params, null);
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int requestID, Bundle param, NetResponse response) {
        // Request IDs other than 111 and 112 are ignored. For both, any code other than 200 shows
        // a generic network error rather than the server message.
        if(requestID == 111){
            if(response.code == 200){
                int groupId = param.getInt("groupId");
                ToastUtil.showShortToast(R.string.add_group_success);
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_ADD_GROUP, groupId));
            }else{
                ToastUtil.showShortToast(R.string.network_error);
            }
        }else if(requestID == 112){
            if(response.code == 200){
                int groupId = param.getInt("groupId");
                ToastUtil.showShortToast(R.string.exit_group_success);
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_EXIT_GROUP, groupId));
            }else{
                ToastUtil.showShortToast(R.string.network_error);
            }
        }
    }

    @Override
    public void onCancelled(int i) {

    }

    public void cancel(){
        NetworkManager.getInstance().cancel(this);
    }
}
