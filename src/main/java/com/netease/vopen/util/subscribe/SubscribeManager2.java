/*
 * Gives screens static calls to follow a subscription, unfollow it and switch its update push, all
 * routed to one SubscribeManager created on first use. That manager's listener is the only place
 * results arrive: each success posts an EventBus event with the id and the new state, and each
 * failure only shows a toast. follow, unfollow, cancelSubscribe and the shorter overloads reach
 * the same four manager calls. Subscribing with push calls subscribe and then enablePush on the
 * same manager.
 */
package com.netease.vopen.util.subscribe;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.event.SubscribePushEvent;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 订阅号的关注、取消关注与更新提醒开关。请求成功后以 SubscribeStatusEvent(1 已关注, 0 未关注)
 * 和 SubscribePushEvent(1 打开, 0 关闭) 通知正在显示的页面；失败时提示服务端的信息。
 */
public class SubscribeManager2 {

    /**
     * Once built it is held for the life of the process; every public call goes through manager()
     * instead of reading this field directly.
     */
    private static SubscribeManager manager;

    /**
     * Synchronized so that two first calls at once cannot build two managers; the listener is
     * built in a static context and holds no reference to any screen.
     */
    private static synchronized SubscribeManager manager() {
        if (manager == null) {
            manager = new SubscribeManager(new SubscribeListener() {
                @Override
                public void onSubscribeSuccess(String subscribeId, String subscribeName) {
                    EventBus.getDefault().post(new SubscribeStatusEvent(subscribeId, 1));
                }

                @Override
                public void onSubscribeFailed(int status, String msg) {
                    // Failure callbacks post no event, so the status and push events only ever
                    // report a success.
                    showError(msg);
                }

                @Override
                public void onUnsubscribeSuccess(String subscribeId, String subscribeName) {
                    EventBus.getDefault().post(new SubscribeStatusEvent(subscribeId, 0));
                }

                @Override
                public void onUnsubscribeFailed(int status, String msg) {
                    showError(msg);
                }

                @Override
                public void onPushEnableSuccess(String subscribeId, String subscribeName) {
                    EventBus.getDefault().post(new SubscribePushEvent(subscribeId, 1));
                }

                @Override
                public void onPushEnableFailed(int status, String msg) {
                    showError(msg);
                }

                @Override
                public void onPushDisableSuccess(String subscribeId, String subscribeName) {
                    EventBus.getDefault().post(new SubscribePushEvent(subscribeId, 0));
                }

                @Override
                public void onPushDisableFailed(int status, String msg) {
                    showError(msg);
                }
            });
        }
        return manager;
    }

    private static void showError(String msg) {
        // A null or empty message shows no toast at all.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShortToast(msg);
        }
    }

    /**
     * 关注；onTimePush 为 true 时同时打开更新提醒
     */
    public static void subscribe(String subscribeId, String subscribeName, boolean onTimePush) {
        // enablePush is called as soon as subscribe returns, and this code does not check whether
        // the follow succeeded.
        manager().subscribe(subscribeId, subscribeName);
        if (onTimePush) {
            manager().enablePush(subscribeId, subscribeName);
        }
    }

    public static void subscribeWithPush(String subscribeId, String subscribeName) {
        subscribe(subscribeId, subscribeName, true);
    }

    /**
     * 关注。askPush 为 true 且用户没有勾选过"不再提示"时，先打开 BookTipActivity 让用户选择是否接收
     * 更新提醒(由它发出关注请求)；否则直接关注，不打开提醒。
     */
    public static void subscribe(String subscribeId, String subscribeName, Context context, boolean askPush) {
        // A null context cannot start the tip screen, so it falls through to a plain follow
        // without push, as does a saved choice not to be asked.
        if (askPush && context != null && !AppCache.isSubscribeDialog()) {
            BookTipActivity.start(context, subscribeId, subscribeName);
        } else {
            subscribe(subscribeId, subscribeName, false);
        }
    }

    /**
     * Same as the four-argument subscribe; follow, unfollow and cancelSubscribe add nothing to the
     * calls they forward to.
     */
    public static void follow(String subscribeId, String subscribeName, Context context, boolean askPush) {
        subscribe(subscribeId, subscribeName, context, askPush);
    }

    public static void unsubscribe(String subscribeId, String subscribeName) {
        manager().unsubscribe(subscribeId, subscribeName);
    }

    public static void unfollow(String subscribeId, String subscribeName) {
        unsubscribe(subscribeId, subscribeName);
    }

    public static void cancelSubscribe(String subscribeId, String subscribeName) {
        unsubscribe(subscribeId, subscribeName);
    }

    public static void openPush(String subscribeId, String subscribeName) {
        manager().enablePush(subscribeId, subscribeName);
    }

    /**
     * 关闭更新提醒。第三个参数两处调用都传 false，这里不读它。
     */
    public static void closePush(String subscribeId, String subscribeName, boolean unused) {
        manager().disablePush(subscribeId, subscribeName);
    }
}
