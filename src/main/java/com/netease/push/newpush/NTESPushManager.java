/*
 * Singleton front end that builds one controller for each push vendor that is both requested and
 * supported. It sends start, stop and remove to every controller and relays ids, messages and
 * clicks from vendor code to one app callback. init must run first: it stores the Context, creates
 * the callback from the given class if none is set, picks controllers by testing the channel
 * bitmask, then removes old dedup records. Clicks that arrive before a callback exists wait in a
 * concurrent queue and are replayed in order when setPushCallback is called, while ids and
 * messages that arrive then are only logged. needShowPushByUniqueId and deleteExpireMsg share one
 * SharedPreferences file whose keys are yyyy-MM-dd dates.
 */
package com.netease.push.newpush;

import static com.netease.push.newpush.NTESPushConstant.EXPIRE_TIME;
import static com.netease.push.newpush.NTESPushConstant.SP_NAME;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.netease.push.newpush.NTESPushConstant.Args;
import com.netease.push.newpush.NTESPushConstant.ChannelId;
import com.netease.push.newpush.NTESPushConstant.ChannelName;
import com.netease.push.newpush.controller.PushController;
import com.netease.push.newpush.controller.PushGTController;
import com.netease.push.newpush.controller.PushHWController;
import com.netease.push.newpush.controller.PushOppoController;
import com.netease.push.newpush.controller.PushVivoController;
import com.netease.push.newpush.controller.PushXMController;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NTESPushManager {

    public static final String TAG = NTESPushManager.class.getSimpleName();
    /**
     * volatile is needed for double-checked locking, so another thread never sees a reference to
     * an instance that is only partly built.
     */
    private static volatile NTESPushManager mNTESPushManager = null;
    private Context mContext;

    private List<PushController> mPushControllers;
    private static final String SDK_VERSION = "2.14.0";
    /**
     * Stays -1 until setPushLogLevel is called; this class only stores the value and returns it.
     */
    private int mLogLevel = -1;
    private SharedPreferences mSharedPrefs;
    /**
     * volatile so that a callback set on one thread is seen by transfer calls that arrive on other
     * threads.
     */
    private volatile INTESPushCallback mPushCallback;
    /**
     * Holds clicks received while no callback was set; a concurrent queue because offer and poll
     * can run on different threads.
     */
    private final Queue<CallbackMessage> mPendingCallbacks = new ConcurrentLinkedQueue<>();

    // 默认不上报设备信息
    private boolean mCollectInfoEnable = false;

    private NTESPushManager() {}

    /**
     * The lock is only taken while the instance is still null; the second check inside stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static NTESPushManager getInstance() {
        if (null == mNTESPushManager) {
            synchronized (NTESPushManager.class) {
                if (null == mNTESPushManager) {
                    mNTESPushManager = new NTESPushManager();
                }
            }
        }
        return mNTESPushManager;
    }

    public void setPushCallback(INTESPushCallback pushCallback) {
        // A null argument is ignored, so once a callback is set it cannot be cleared.
        if (pushCallback != null) {
            mPushCallback = pushCallback;
            // Delivers every queued click.
            checkPendingCallback();
        }
    }

    /**
     * 开启或关闭采集设备信息上传功能
     * @param collectInfoEnable true: 开启，false：关闭
     */
    public void setCollectInfoEnable(boolean collectInfoEnable) {
        mCollectInfoEnable = collectInfoEnable;
    }

    /**
     * @return 是否开启了采集设备信息上传功能
     */
    public boolean isCollectInfoEnable() {
        return mCollectInfoEnable;
    }

    public void init(Context context, String platformId, Class<? extends INTESPushCallback> callbackImpl) {
        // Requests every channel by passing the ChannelId.ALL mask.
        init(context, platformId, callbackImpl, ChannelId.ALL);
    }

    public void init(Context context, String platformId, Class<? extends INTESPushCallback> callbackImpl, @ChannelId int channel) {
        LogUtil.i(TAG, "初始化");
        mContext = context;
        // A callback already given through setPushCallback is kept; the class is only instantiated
        // when none exists, which needs an accessible no-arg constructor. On failure the method
        // returns before building controllers, so a first init leaves mPushControllers null and
        // start, stop and remove do nothing.
        if (null == mPushCallback) {
            try {
                INTESPushCallback callbackImp = callbackImpl.newInstance();
                setPushCallback(callbackImp);
            } catch (Throwable t) {
                LogUtil.e(TAG, "callback newInstance error");
                t.printStackTrace();
                return;
            }
        }
        // The list is replaced on each init, so a repeated call rebuilds the controllers. Ge Tui
        // is added whenever its bit is set, while the other vendors also need their NTESPushUtils
        // support check to pass.
        mPushControllers = new ArrayList<>();
        if (isChannelRequired(channel, ChannelId.GE_TUI)) {
            mPushControllers.add(new PushGTController(mContext));
        }
        if (isChannelRequired(channel, ChannelId.XIAO_MI)) {
            if (NTESPushUtils.isSupportXMPush(mContext)) {
                mPushControllers.add(new PushXMController(mContext));
            }
        }
        if (isChannelRequired(channel, ChannelId.HUA_WEI)) {
            if (NTESPushUtils.isSupportHWPush(mContext)) {
                mPushControllers.add(new PushHWController(mContext));
            }
        }
        if (isChannelRequired(channel, ChannelId.OPPO)) {
            if (NTESPushUtils.isSupportOppoPush(mContext)) {
                mPushControllers.add(new PushOppoController(mContext));
            }
        }
        if (isChannelRequired(channel, ChannelId.VIVO)) {
            if (NTESPushUtils.isSupportVivoPush(mContext)) {
                mPushControllers.add(new PushVivoController(mContext));
            }
        }
        // Also sets mSharedPrefs for later use.
        deleteExpireMsg(context);
    }

    // 仅对个推生效
    public void setGuardCfg(@ChannelId int channel, boolean statEnable, boolean mCanReceiveOther) {
        LogUtil.i(TAG, "setGuardcfg");
        // Does nothing before a successful init, or when the mask lacks the GE_TUI bit; only the
        // first PushGTController in the list gets the settings.
        if (mPushControllers == null || mPushControllers.size() == 0) {
            return;
        }
        if (!isChannelRequired(channel, ChannelId.GE_TUI)) {
            return;
        }
        for (PushController controller : mPushControllers) {
            // 找到个推的推送控制器
            if (controller instanceof PushGTController) {
                controller.setGuardCfg(statEnable, mCanReceiveOther);
                break;
            }
        }
    }

    /**
     * 设置push模块的日志输出等级
     */
    public void setPushLogLevel(int logLevel) {
        this.mLogLevel = logLevel;
    }

    public int getPushLogLevel() {
        return this.mLogLevel;
    }


    public void startPush() {
        LogUtil.i(TAG, "startPush");
        // Guards against init not having run or having failed; the same check appears in stopPush
        // and removePush.
        if (mPushControllers == null || mPushControllers.size() == 0) {
            return;
        }
        for (PushController controller : mPushControllers) {
            controller.startPush();
        }
    }

    public void startPush(Context context) {
        if (context != null) {
            // Only this manager's Context changes; the controllers keep the Context they were
            // built with in init.
            mContext = context;
        }
        startPush();
    }

    public void stopPush() {
        LogUtil.i(TAG, "stopPush");
        if (mPushControllers == null || mPushControllers.size() == 0) {
            return;
        }
        for (PushController controller : mPushControllers) {
            controller.stopPush();
        }
    }

    public void removePush() {
        LogUtil.i(TAG, "removePush");
        if (mPushControllers == null || mPushControllers.size() == 0) {
            return;
        }
        for (PushController controller : mPushControllers) {
            controller.remove();
        }
    }

    /**
     * 删除过期的按天去重记录。
     */
    private void deleteExpireMsg(Context context) {
        mSharedPrefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPrefs.edit();
        // Every key is expected to be a date written by needShowPushByUniqueId.
        Map<String, ?> all = mSharedPrefs.getAll();
        if (all != null) {
            for (Map.Entry<String, ?> next : all.entrySet()) {
                String key = next.getKey();
                LogUtil.i(TAG, "deleteOverTime key = " + key);
                Date date;
                try {
                    // Parses in the default time zone to midnight of that day. A key from 31 days
                    // ago gives about 31 × 86,400,000 = 2,678,400,000 ms, which is more than
                    // EXPIRE_TIME (2,592,000,000), so it is removed; the distance must be strictly
                    // greater.
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(key);
                    long timeDistance = System.currentTimeMillis() - date.getTime();
                    if (timeDistance > EXPIRE_TIME) {
                        LogUtil.i(TAG, "deleteOverTime key = " + timeDistance);
                        edit.remove(key);
                    }
                } catch (ParseException e) {
                    LogUtil.e(TAG, "deleteExpireMsg exception");
                    e.printStackTrace();
                }
            }
        }
        // Removals go to the editor, not to the map being iterated, and are written once,
        // asynchronously, after the loop.
        edit.apply();
    }

    /**
     * @desc 按天、按传入参数去重，判断推送消息是否需要显示。
     */
    public boolean needShowPushByUniqueId(Context context, String... param) {
        mSharedPrefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPrefs.edit();
        String uniqueId = "";
        // Parts are joined with no separator, so ("ab","c") and ("a","bc") both give "abc"; with
        // no arguments the id is the empty string.
        for (String s : param) {
            uniqueId = uniqueId + s;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Ids are grouped under today's date in the default time zone, so the same id is shown
        // again on the next day.
        String today = sdf.format(new Date());
        // 复制一份，SharedPreferences 返回的集合不能直接修改
        Set<String> stringSet = new HashSet<>(mSharedPrefs.getStringSet(today, new HashSet<String>()));
        LogUtil.i(TAG, "needShowPushByUniqueId unitId = " + uniqueId);
        // add returns false for an id already seen today, and then nothing is written; a new id is
        // saved and the message is allowed.
        if (stringSet.add(uniqueId)) {
            edit.putStringSet(today, stringSet);
            edit.apply();
            return true;
        } else {
            return false;
        }
    }

    public String getGTIdBySDK() {
        try {
            // Uses the Context stored by init; catching Throwable covers Errors as well as
            // exceptions, and any failure returns "". The Xiaomi and vivo getters below follow the
            // same pattern.
            return PushManager.getInstance().getClientid(mContext);
        } catch (Throwable t) {
            LogUtil.e(TAG, "getGTIdBySDK error");
            t.printStackTrace();
            return "";
        }
    }

    public String getXMIdBySDK() {
        try {
            return MiPushClient.getRegId(mContext);
        } catch (Throwable t) {
            LogUtil.e(TAG, "getXMIdBySDK error");
            t.printStackTrace();
            return "";
        }
    }

    public String getVivoIdBySDK() {
        try {
            return PushClient.getInstance(mContext).getRegId();
        } catch (Throwable t) {
            LogUtil.e(TAG, "getVivoIdBySDK error");
            t.printStackTrace();
            return "";
        }
    }

    public void transferPushId(@ChannelName String pushChannel, String pushId) {
        LogUtil.i(TAG, "收到PushId, channel=" + pushChannel + ", id=" + pushId);
        Bundle bundle = new Bundle();
        bundle.putString(Args.CHANNEL, pushChannel);
        bundle.putString(Args.REGISTRATION_ID, pushId);
        // With no callback the id is only logged, not queued.
        if (mPushCallback != null) {
            mPushCallback.onReceivePushId(pushChannel, pushId, mContext);
        }
    }

    public void transferPushMessage(@ChannelName String pushChannel, String pushMessage, boolean isTransparent) {
        String logMessage = isTransparent ? "收到透传Push" : "收到通知栏Push";
        LogUtil.i(TAG, logMessage + ", channel=" + pushChannel + ", message=" + pushMessage);
        Bundle bundle = new Bundle();
        bundle.putString(Args.CHANNEL, pushChannel);
        bundle.putString(Args.MESSAGE, pushMessage);
        // With no callback the message is dropped after logging; only clicks are queued.
        if (mPushCallback != null) {
            mPushCallback.onReceivePushMessage(pushChannel, pushMessage, isTransparent, mContext);
        }
    }

    public void transferPushClicked(@ChannelName String pushChannel, String pushMessage) {
        LogUtil.i(TAG, "点击通知栏Push" + ", channel=" + pushChannel + ", message=" + pushMessage);
        Bundle bundle = new Bundle();
        bundle.putString(Args.CHANNEL, pushChannel);
        bundle.putString(Args.MESSAGE, pushMessage);
        if (mPushCallback != null) {
            mPushCallback.onClickNotification(pushChannel, pushMessage, mContext);
        } else {
            // Queued in arrival order and replayed by checkPendingCallback once a callback is set.
            addPendingCallback(pushChannel, pushMessage);
        }
    }

    private void addPendingCallback(String pushChannel, String pushMessage) {
        CallbackMessage message = new CallbackMessage(pushChannel, pushMessage);
        LogUtil.i(TAG, "PushCallback is null, add to PendingQueue: " + message);
        mPendingCallbacks.offer(message);
    }

    private void checkPendingCallback() {
        // Polls every queued message.
        CallbackMessage message;
        // mPushCallback is re-read on each pass and messages are taken in FIFO order until the
        // queue is empty.
        while (mPushCallback != null && (message = mPendingCallbacks.poll()) != null) {
            LogUtil.i(TAG, "pending callback execute: " + message);
            mPushCallback.onClickNotification(message.pushChannel, message.pushMessage, mContext);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    private boolean isChannelRequired(@ChannelId int requestChannel, @ChannelId int supportedChannel) {
        // Example: ALL (218) & XIAO_MI (8) = 8, so it returns true; GE_TUI (2) & VIVO (128) = 0,
        // so it returns false.
        return (requestChannel & supportedChannel) != 0;
    }

    /**
     * 获取SDK Version
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Keeps the channel and message of a click that arrived with no callback, so it can be
     * replayed later.
     */
    private static class CallbackMessage {
        String pushChannel;
        String pushMessage;

        CallbackMessage(String pushChannel, String pushMessage) {
            this.pushChannel = pushChannel;
            this.pushMessage = pushMessage;
        }

        @Override
        public String toString() {
            return "CallbackMessage{" +
                "pushChannel='" + pushChannel + '\'' +
                ", pushMessage='" + pushMessage + '\'' +
                '}';
        }
    }
}
