/*
 * Sends good-content, pin and unpin requests for an idea to the same endpoint, using type 3, 1 and
 * 2 with request IDs 1, 2 and 3. networkCallBack maps each request ID and response code to one of
 * the six listener methods: success callbacks receive the idea id saved in the Bundle, and failure
 * callbacks receive the raw code and message. If no listener is set, results are dropped silently.
 */
package com.netease.vopen.feature.newcom.group.action;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 笔记操作
 */

public class IdeaActionRequest implements NetworkCallback {

    /**
     * May be null; every dispatch in networkCallBack checks it first.
     */
    private IdeaActionListener listener;

    /**
     * Type 3 under request ID 1, so a 200 reply calls onLiked and any other code calls
     * onLikeFailed.
     */
    public void likeIdea(int ideaId){
        sendIdeaRequest(ideaId,3,1);
    }

    public void noticeIdea(int ideaId){
        sendIdeaRequest(ideaId,1,2);
    }

    public void cancelNoticeIdea(int ideaId){
        sendIdeaRequest(ideaId,2,3);
    }

    /**
     * The idea id is sent as classBreakId and kept in the Bundle so success callbacks can return
     * it. The request code must be 1, 2 or 3 for networkCallBack to dispatch the result.
     */
    private void sendIdeaRequest(int ideaId, int type, int requeseCode) {
        String url = ApiEndpoints.communityProcessGoodContentUrl;
        Map<String, String> params = new HashMap<>();
        params.put("classBreakId", "" + ideaId);
        params.put("type", "" + type);
        Bundle bundle = new Bundle();
        bundle.putInt("ideaId",ideaId);
        NetworkManager.getInstance().startRequest(this, requeseCode,
                bundle, url, params, null);
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle param, NetResponse response) {
        // Only code 200 counts as success. Request IDs outside 1 to 3 are ignored without
        // notifying the listener.
        if(requestId == 1){
            if(response.code == 200){
                int ideaId = param.getInt("ideaId");
                if(listener !=null){
                    listener.onLiked(ideaId);
                }
            }else{
                if(listener !=null){
                    listener.onLikeFailed(response.code,response.message);
                }
            }
        }else if(requestId == 2){
            if(response.code == 200){
                int ideaId = param.getInt("ideaId");
                if(listener !=null){
                    listener.onNoticed(ideaId);
                }
            }else{
                if(listener !=null){
                    listener.onNoticeFailed(response.code,response.message);
                }
            }
        }else if(requestId == 3){
            if(response.code == 200){
                int ideaId = param.getInt("ideaId");
                if(listener !=null){
                    listener.onNoticeCancelled(ideaId);
                }
            }else{
                if(listener !=null){
                    listener.onNoticeCancelFailed(response.code,response.message);
                }
            }
        }

    }

    @Override
    public void onCancelled(int i) {

    }

    public void setListener(IdeaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Failure methods pass through whatever code and message the response held, so the message can
     * be empty.
     */
    public interface IdeaActionListener{
        void onLiked(int ideaId);
        void onLikeFailed(int code, String message);
        void onNoticed(int ideaId);
        void onNoticeFailed(int code, String message);
        void onNoticeCancelled(int ideaId);
        void onNoticeCancelFailed(int code, String message);
    }



}
