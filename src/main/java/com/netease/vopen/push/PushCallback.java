/*
 * Handles callbacks from the push library by storing each channel's registration id in AppCache,
 * then syncing it later, and by forwarding incoming messages and notification taps to
 * PushManager2. An id is written to the cache only when it differs from the cached one. Every
 * accepted id schedules a sync that runs 3 seconds later on a background thread.
 */
package com.netease.vopen.push;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.text.TextUtil;

import bolts.Task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.push.newpush.INTESPushCallback;
import com.netease.vopen.app.VopenApplicationLike;

import java.util.concurrent.Callable;

public class PushCallback implements INTESPushCallback {

    @Override
    public void onReceivePushId(String platform, String pushId, Context context) {
        UiLog.logError("PushCallback", "onReceivePushId platform=" + platform + "  pushId=" + pushId);
        // Null or empty ids stop here, so they cause no cache writes and no sync.
        if (TextUtil.isEmpty(pushId)) {
            return;
        }
        // Every listed channel except CHANNEL_GT also records itself as the push channel type.
        // Platforms not listed fall to default and are ignored.
        switch (platform) {
            case "CHANNEL_GT":
                // Comparing first skips a cache write when the id is unchanged, but the sync is
                // still scheduled either way.
                if (!pushId.equals(AppCache.getGtPushId())) {
                    AppCache.setGtPushId(pushId);
                }
                scheduleDelayedSync(); //延迟后在子线程同步push_id
                break;
            case "CHANNEL_XM":
                if (!pushId.equals(AppCache.getXmPushId())) {
                    AppCache.setXmPushId(pushId);
                }
                AppCache.setPushChannelType(platform);
                scheduleDelayedSync();
                break;
            case "CHANNEL_HW":
                if (!pushId.equals(AppCache.getHwPushId())) {
                    AppCache.setHwPushId(pushId);
                }
                AppCache.setPushChannelType(platform);
                scheduleDelayedSync();
                break;
            case "CHANNEL_OPPO":
                if (!pushId.equals(AppCache.getOppoPushId())) {
                    AppCache.setOppoPushId(pushId);
                }
                AppCache.setPushChannelType(platform);
                scheduleDelayedSync();
            break;
            case "CHANNEL_VIVO":
                if (!pushId.equals(AppCache.getVivoPushId())) {
                    AppCache.setVivoPushId(pushId);
                }
                AppCache.setPushChannelType(platform);
                scheduleDelayedSync();
            break;
            default:
                break;
        }
    }

    /**
     * Posts to the main looper with a 3000 ms delay, then hands PushSession.syncPushId to the
     * Bolts background executor so it runs off the main thread. Each call schedules its own sync,
     * so several ids arriving close together give several syncs.
     */
    private void scheduleDelayedSync() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        PushSession.syncPushId();
                        return null;
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onReceivePushMessage(String platform, String content, boolean complete, Context context) {
        UiLog.logError("PushCallback", "onReceivePushMessage platform=" + platform + "  isThroughMessage=" + complete + "  message=" + content);
        // When complete is true the whole content goes to dealPushMsg; otherwise only its arrival
        // is reported.
        if (complete) {
            PushManager2.dealPushMsg(content, platform);
        } else {
            PushManager2.reportArrived(content, platform);
        }
    }

    @Override
    public void onClickNotification(String platform, String content, Context context) {
        UiLog.logError("PushCallback", "onClickNotification" + "platform=" + platform + "  message=" + content);
        // Starts the target with the application context rather than the context passed to this
        // callback.
        PushManager2.startPushActivity(VopenApplicationLike.context(), content, platform);
    }

}
