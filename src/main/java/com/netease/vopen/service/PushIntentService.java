/*
 * Receives callbacks from the push library and hands them to the app's push code. A new
 * registration id is stored in AppCache under its vendor channel. PushSession.syncPushId is called
 * only when that id differs from the one already stored. Pass-through messages, notification
 * arrivals and notification taps go to PushManager2 along with the channel name.
 */
package com.netease.vopen.service;

import com.netease.push.newpush.service.NTESPushIntentService;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.push.PushManager2;
import com.netease.vopen.push.PushSession;
import com.netease.vopen.crash.Logger;

public class PushIntentService extends NTESPushIntentService {

    @Override
    protected void onReceivePushId(String pushChannel, String pushId) {
        Logger.error(TAG, "receive pushId: pushChannel = " + pushChannel + ", pushId = " + pushId);
        // A switch on a String throws for a null channel. Channel names not listed here fall
        // through, and nothing is stored.
        switch (pushChannel) {
            case "CHANNEL_XM":
                // Comparing before saving skips the sync when the same id arrives again. pushId
                // must be non-null, because equals is called on it.
                if (!pushId.equals(AppCache.getXmPushId())) {
                    AppCache.setXmPushId(pushId);
                    PushSession.syncPushId();
                }
                AppCache.setPushChannelType(pushChannel);
                break;
            case "CHANNEL_MZ":
                if (!pushId.equals(AppCache.getMzPushId())) {
                    AppCache.setMzPushId(pushId);
                    PushSession.syncPushId();
                }
                AppCache.setPushChannelType(pushChannel);
                break;
            case "CHANNEL_HW":
                if (!pushId.equals(AppCache.getHwPushId())) {
                    AppCache.setHwPushId(pushId);
                    PushSession.syncPushId();
                }
                AppCache.setPushChannelType(pushChannel);
                break;
            // Like the other branches, this one stores and syncs the id. Unlike them, it leaves
            // the recorded channel type as it was.
            case "CHANNEL_GT":
                if (!pushId.equals(AppCache.getGtPushId())) {
                    AppCache.setGtPushId(pushId);
                    PushSession.syncPushId();
                }
                break;
        }
    }

    @Override
    protected void onReceivePushMessage(String pushChannel, String message) {
        Logger.debug(TAG, "onReceivePushMessage message:" + message + ", pushChannel = " + pushChannel);
        // Data messages are handed to dealPushMsg. Arrived notifications go to reportArrived and
        // taps go to startPushActivity, each with the channel name.
        PushManager2.dealPushMsg(message, pushChannel);
    }

    @Override
    protected void onReceiveNotificationMessage(String pushChannel, String message) {
        Logger.debug(TAG, "onReceiveNotificationMessage message:" + message + ", pushChannel = " + pushChannel);
        PushManager2.reportArrived(message, pushChannel);
    }

    @Override
    protected void onNotificationClick(String pushChannel, String message) {
        Logger.debug(TAG, "onNotificationClick message:" + message + ", pushChannel = " + pushChannel);
        // The service itself serves as the Context for starting the activity.
        PushManager2.startPushActivity(this, message, pushChannel);
    }

}
