/*
 * Sends subscription and push-toggle requests through the NetworkManager singleton and turns the
 * responses into RequestCallback calls. Each request method puts the id and name into a Bundle,
 * fills one of two URL templates with a numeric flag and the id, and tags the request with an
 * action id from 101 to 104. networkCallBack switches on that id, reads the id and name back from
 * extras, and treats only response.code 200 as success. The id and name reported on success come
 * from extras, not from the response body.
 */
package com.netease.vopen.util.subscribe;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

public class SubscribeRequester implements NetworkCallback {
    public interface RequestCallback{
        void onSubscribeSuccess(String subscribeId, String subscribeName);
        void onSubscribeFailed(int status, String msg);

        void onUnsubscribeSuccess(String subscribeId, String subscribeName);
        void onUnsubscribeFailed(int status, String msg);

        void onPushEnableSuccess(String subscribeId, String subscribeName);
        void onPushEnableFailed(int status, String msg);

        void onPushDisableSuccess(String subscribeId, String subscribeName);
        void onPushDisableFailed(int status, String msg);
    }

    private RequestCallback listener = null;

    public   SubscribeRequester(RequestCallback listener){
        this.listener = listener;

    }

    public void subscribe(String subscribeId, String subscribeName) {
        Bundle bundle = new Bundle();
        bundle.putString("subscribeId", subscribeId);
        bundle.putString("subscribeName", subscribeName);
        // Subscribe and unsubscribe share subscribeSubmitUrl and differ only in the first
        // argument, 1 here and 2 below, while the action id 101 tells networkCallBack which
        // callback to use.
        String url = String.format(ApiEndpoints.subscribeSubmitUrl, 1, subscribeId);
        NetworkManager.getInstance().startRequest(this, 101, bundle, url);
    }

    public void unsubscribe(String subscribeId, String subscribeName) {
        Bundle bundle = new Bundle();
        bundle.putString("subscribeId", subscribeId);
        bundle.putString("subscribeName", subscribeName);
        String url = String.format(ApiEndpoints.subscribeSubmitUrl, 2, subscribeId);
        NetworkManager.getInstance().startRequest(this, 102, bundle, url);
    }

    public void enablePush(String subscribeId, String subscribeName) {
        Bundle bundle = new Bundle();
        bundle.putString("subscribeId", subscribeId);
        bundle.putString("subscribeName", subscribeName);
        // Enable and disable share ontimePushSubmitUrl, with 1 here and 0 in disablePush; action
        // ids 103 and 104 route the replies.
        String url = String.format(ApiEndpoints.ontimePushSubmitUrl, 1, subscribeId);
        NetworkManager.getInstance().startRequest(this, 103, bundle, url);
    }

    public void disablePush(String subscribeId, String subscribeName) {
        Bundle bundle = new Bundle();
        bundle.putString("subscribeId", subscribeId);
        bundle.putString("subscribeName", subscribeName);
        String url = String.format(ApiEndpoints.ontimePushSubmitUrl, 0, subscribeId);
        NetworkManager.getInstance().startRequest(this, 104, bundle, url);
    }

    @Override
    public void networkCallBack(int actionId, Bundle extras, NetResponse response) {
        // The four cases share one shape, differing only in which pair of callbacks they call.
        switch (actionId) {
            case 101: {
                String subscribeId = extras.getString("subscribeId");
                String subscribeName = extras.getString("subscribeName");
                // Any code other than exactly 200 is failure: a reply with code 201 or 500 goes to
                // onSubscribeFailed with that code and the response message.
                if (response.code == 200) { // 仅用 code 判断成功与否, 忽略其他字段
                    if (listener!=null){

                        listener.onSubscribeSuccess(subscribeId,subscribeName);
                    }

                } else {
                    if (listener!=null){

                        listener.onSubscribeFailed(response.code,response.message);
                    }
                }
                break;
            }
            case 102: {
                String subscribeId = extras.getString("subscribeId");
                String subscribeName = extras.getString("subscribeName");
                if (response.code == 200) { // 仅用 code 判断成功与否, 忽略其他字段
                    if (listener!=null){

                        listener.onUnsubscribeSuccess(subscribeId,subscribeName);
                    }
                } else {
                    if (listener!=null){

                        listener.onUnsubscribeFailed(response.code,response.message);
                    }
                }
                break;
            }
            case 103: {
                String subscribeId = extras.getString("subscribeId");
                String subscribeName = extras.getString("subscribeName");
                if (response.code == 200) { // 仅用 code 判断成功与否, 忽略其他字段
                    if (listener!=null){

                        listener.onPushEnableSuccess(subscribeId,subscribeName);
                    }
                } else {
                    if (listener!=null){

                        listener.onPushEnableFailed(response.code,response.message);
                    }
                }
                break;
            }
            case 104: {
                String subscribeId = extras.getString("subscribeId");
                String subscribeName = extras.getString("subscribeName");
                if (response.code == 200) { // 仅用 code 判断成功与否, 忽略其他字段
                    if (listener!=null){

                        listener.onPushDisableSuccess(subscribeId,subscribeName);
                    }
                } else {
                    if (listener!=null){

                        listener.onPushDisableFailed(response.code,response.message);
                    }
                }
                break;
            }
            // Action ids this class did not issue produce no callback at all.
            default:
                break;
        }
    }

    /**
     * Both hooks do nothing, so a cancelled request reaches the callback with neither success nor
     * failure.
     */
    @Override
    public void onPreExecute(int actionId) {

    }

    @Override
    public void onCancelled(int actionId) {

    }
}
