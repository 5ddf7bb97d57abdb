package com.netease.vopen.service;

import com.netease.push.newpush.service.NTESPushIntentService;
import com.netease.vopen.data.prefs.LoginHelper;
import com.netease.vopen.push.PushMessageHandler;
import com.netease.vopen.push.PushSync;
import com.netease.vopen.util.log.AppLogger;

public class PushIntentService extends NTESPushIntentService {

    /**
     * Stores a changed push id for its channel and resyncs push info; an id equal to the stored
     * one skips the sync. Both arguments must be non-null, or the switch or equals throws.
     */
    @Override
    protected void a(String pushChannel, String pushId) {
        AppLogger.error(a, "receive pushId: pushChannel = " + pushChannel + ", pushId = " + pushId);
        switch (pushChannel) {
            case "CHANNEL_XM":
                if (!pushId.equals(LoginHelper.getXmPushId())) {
                    LoginHelper.setXmPushId(pushId);
                    PushSync.syncPushInfo(true);
                }
                LoginHelper.setPushChannel(pushChannel);
                break;
            case "CHANNEL_MZ":
                if (!pushId.equals(LoginHelper.getMzPushId())) {
                    LoginHelper.setMzPushId(pushId);
                    PushSync.syncPushInfo(true);
                }
                LoginHelper.setPushChannel(pushChannel);
                break;
            case "CHANNEL_HW":
                if (!pushId.equals(LoginHelper.getHwPushId())) {
                    LoginHelper.setHwPushId(pushId);
                    PushSync.syncPushInfo(true);
                }
                LoginHelper.setPushChannel(pushChannel);
                break;
            // Unlike the other channels, a GT id never updates the stored push channel. Channels
            // not listed here are ignored.
            case "CHANNEL_GT":
                if (!pushId.equals(LoginHelper.getGtPushId())) {
                    LoginHelper.setGtPushId(pushId);
                    PushSync.syncPushInfo(true);
                }
                break;
        }
    }

    /**
     * This and the next two handlers pass the message and channel to PushMessageHandler unchanged.
     */
    @Override
    protected void b(String pushChannel, String message) {
        AppLogger.debug(a, "onReceivePushMessage message:" + message + ", pushChannel = " + pushChannel);
        PushMessageHandler.handlePushMessage(message, pushChannel);
    }

    @Override
    protected void c(String pushChannel, String message) {
        AppLogger.debug(a, "onReceiveNotificationMessage message:" + message + ", pushChannel = " + pushChannel);
        PushMessageHandler.handleNotificationMessage(message, pushChannel);
    }

    @Override
    protected void d(String pushChannel, String message) {
        AppLogger.debug(a, "onNotificationClick message:" + message + ", pushChannel = " + pushChannel);
        PushMessageHandler.handleNotificationClick(this, message, pushChannel);
    }

}
