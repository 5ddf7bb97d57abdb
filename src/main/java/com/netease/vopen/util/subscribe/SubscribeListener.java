/*
 * Receives the results of the four subscription requests: success gets the subscription id and
 * name, failure gets the status code and message.
 */
package com.netease.vopen.util.subscribe;

public interface SubscribeListener {
    void onSubscribeSuccess(String subscribeId, String subscribeName);
    void onSubscribeFailed(int status, String msg);
    void onUnsubscribeSuccess(String subscribeId, String subscribeName);
    void onUnsubscribeFailed(int status, String msg);
    void onPushEnableSuccess(String subscribeId, String subscribeName);
    void onPushEnableFailed(int status, String msg);
    void onPushDisableSuccess(String subscribeId, String subscribeName);
    void onPushDisableFailed(int status, String msg);
}
