package com.netease.vopen.push;

import android.content.Context;

import com.netease.push.newpush.NTESPushManager;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;

/**
 * Start-up steps of the push service, in the order the Application calls them: preInit at
 * process start, then after consent init, register, finishInit, and runDelayedTask later off the
 * main thread. The vendor channels themselves are not in the project.
 */
public class PushSession {
    private static final String TAG = "PushSession";

    public enum State {
        NONE, PRE_INIT, INIT, REGISTERED, FINISHED
    }

    private static volatile State state = State.NONE;
    private static volatile boolean delayedTaskDone;
    private static volatile boolean started;

    public static void preInit() {
        if (state == State.NONE) {
            state = State.PRE_INIT;
        }
        UiLog.logInfo(TAG, "preInit");
    }

    public static void init() {
        state = State.INIT;
        UiLog.logInfo(TAG, "init");
    }

    public static void register(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        state = State.REGISTERED;
        UiLog.logInfo(TAG, "register " + context.getPackageName());
    }

    public static void finishInit() {
        state = State.FINISHED;
        UiLog.logInfo(TAG, "finishInit");
    }

    public static void runDelayedTask() {
        delayedTaskDone = true;
        UiLog.logInfo(TAG, "runDelayedTask");
    }

    public static State getState() {
        return state;
    }

    public static boolean isDelayedTaskDone() {
        return delayedTaskDone;
    }

    /**
     * Starts the push channels (HomeActivity calls it off the main thread once the user has
     * accepted the legal rules); PushCallback receives the channel push ids.
     */
    public static synchronized void start() {
        Context context = VopenApplicationLike.context();
        NTESPushManager.getInstance().init(context, ApiUrls.PUSH_PRODUCT, PushCallback.class);
        NTESPushManager.getInstance().startPush(context);
        started = true;
        UiLog.logInfo(TAG, "start");
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Sends the push ids PushCallback stored (the GeTui id and the vendor channel's id) to the
     * server, so pushes can reach this device.
     */
    public static void syncPushId() {
        String gtPushId = AppCache.getGtPushId();
        String channel = AppCache.getPushChannelType();
        String channelPushId = channelPushId(channel);
        if (TextUtil.isEmpty(gtPushId) && TextUtil.isEmpty(channelPushId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pushId", gtPushId);
        params.put("pushChannel", channel == null ? "" : channel);
        params.put("channelPushId", channelPushId);
        NetworkManager.getInstance().post(new NoOpNetworkCallback(), 1, null, ApiUrls.PUSH_BIND_URL, params, null);
        UiLog.logInfo(TAG, "syncPushId " + channel);
    }

    private static String channelPushId(String channel) {
        if (channel == null) {
            return "";
        }
        switch (channel) {
            case "CHANNEL_XM":
                return AppCache.getXmPushId();
            case "CHANNEL_HW":
                return AppCache.getHwPushId();
            case "CHANNEL_OPPO":
                return AppCache.getOppoPushId();
            case "CHANNEL_VIVO":
                return AppCache.getVivoPushId();
            default:
                return "";
        }
    }

    /**
     * A notification opened the app: the push channels must run in this process too.
     */
    public static void onPushActivityStart() {
        if (!started && LegalRulesViewHolder.isLegalConfirmed()) {
            start();
        }
    }
}
