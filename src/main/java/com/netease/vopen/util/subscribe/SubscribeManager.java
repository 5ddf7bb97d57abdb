/*
 * Wraps a SubscribeRequester and forwards each of its eight results unchanged to a
 * SubscribeListener given at construction. The four operations pass straight to the requester, and
 * enablePush also calls syncSetting right after sending its request, without waiting for the
 * result. The listener may be null; every forward checks it first.
 */
package com.netease.vopen.util.subscribe;

import com.netease.vopen.feature.setting.PushStateManager;

public class SubscribeManager  {
    SubscribeListener listener = null;
    SubscribeRequester requester = null;

    public SubscribeManager(SubscribeListener listener){
        this.listener = listener;
        // Must run here: every operation calls requester, which stays null until this sets it.
        initRequester();
    }
    public void subscribe(String subscribeId, String subscribeName) {
        requester.subscribe(subscribeId,subscribeName);
    }

    public void unsubscribe(String subscribeId, String subscribeName) {
        requester.unsubscribe(subscribeId,subscribeName);
    }

    public void enablePush(String subscribeId, String subscribeName) {
        requester.enablePush(subscribeId,subscribeName);
        // Runs as soon as the request is queued, not on success, so the local push state changes
        // even if the server call later fails.
        syncSetting();
    }

    public void disablePush(String subscribeId, String subscribeName) {
        requester.disablePush(subscribeId,subscribeName);
    }

    /**
     * Static, so callers can use it without a manager; it builds a PushStateManager with a null
     * argument and calls changePushStatus(1, 1).
     */
    public static void syncSetting() {
        PushStateManager manager = new PushStateManager(null);
        manager.changePushStatus(1, 1);
    }
    private void initRequester(){

        // Each callback reads the listener field when the result arrives, not when the requester
        // was built, which is why every method repeats the null check.
        requester = new SubscribeRequester(new SubscribeRequester.RequestCallback() {
            @Override
            public void onSubscribeSuccess(String subscribeId, String subscribeName) {
                if (listener!=null){

                    listener.onSubscribeSuccess(subscribeId,subscribeName);
                }
            }

            @Override
            public void onSubscribeFailed(int status, String msg) {
                if (listener!=null){
                    listener.onSubscribeFailed(status,msg);
                }
            }

            @Override
            public void onUnsubscribeSuccess(String subscribeId, String subscribeName) {
                if (listener!=null){
                    listener.onUnsubscribeSuccess(subscribeId,subscribeName);
                }
            }

            @Override
            public void onUnsubscribeFailed(int status, String msg) {
                if (listener!=null){
                    listener.onUnsubscribeFailed(status,msg);
                }
            }

            @Override
            public void onPushEnableSuccess(String subscribeId, String subscribeName) {
                if (listener!=null){
                    listener.onPushEnableSuccess(subscribeId,subscribeName);
                }
            }

            @Override
            public void onPushEnableFailed(int status, String msg) {
                if (listener!=null){
                    listener.onPushEnableFailed(status,msg);
                }
            }

            @Override
            public void onPushDisableSuccess(String subscribeId, String subscribeName) {
                if (listener!=null){
                    listener.onPushDisableSuccess(subscribeId,subscribeName);
                }
            }

            @Override
            public void onPushDisableFailed(int status, String msg) {
                if (listener!=null){
                    listener.onPushDisableFailed(status,msg);
                }
            }
        });
    }
}
