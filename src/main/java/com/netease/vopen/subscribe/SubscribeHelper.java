/*
 * Sends follow, unfollow and per-subscription push-toggle requests through one process-wide
 * SubscribeManager, which numbers them, keeps them pending by id and handles each network reply.
 * If the user isn't logged in, the request is parked and login is started with its id in a bundle.
 * After login a status query decides whether to resend the original action or only post its
 * result. Results go out as EventBus events, toasts and an optional follow-success dialog, with
 * one static loading dialog shown while a request runs. release() drops pending requests and the
 * login listener, and the next getInstance() builds a fresh manager.
 */
package com.netease.vopen.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.SubscribeDetailInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.event.SubscribeItemEvent;
import com.netease.vopen.event.SubscribeListEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeHelper {

    /**
     * Shared across calls: showLoading reuses it while it is visible and dismissLoading clears it,
     * so overlapping requests show one loading dialog.
     */
    public static Dialog loadingDialog;

    /**
     * With showDialog true, a successful follow goes on to show the follow-success dialog.
     */
    public static void subscribe(Activity activity, int actionType, IBaseSubscribe subscribe) {
        subscribe(activity, actionType, subscribe, true);
    }

    /**
     * Nothing happens for a null or finishing activity. The request is registered before either
     * path, so its id can link a network reply or a login round trip back to it.
     */
    public static void subscribe(Activity activity, int actionType, IBaseSubscribe subscribe, boolean showDialog) {
        if (activity == null || activity.isFinishing()) {
            Logger.d("SubscribeUtil", "activity is finished");
            return;
        }
        final int requestId = SubscribeManager.getInstance().register(new SubscribeRequest(activity, actionType, subscribe, showDialog));

        if (VopenApp.isLoggedIn()) {
            showLoading(activity);
            String url = null;
            // The numeric flag goes into the URL template: follow 1 and unfollow 2 on the action
            // URL, push on 1 and off 0 on the push URL. For example ACTION_UNFOLLOW with id "abc"
            // formats SUBSCRIBE_ACTION_URL with 2 and "abc". Only these four actions set a URL.
            switch (actionType) {
                case SubscribeRequest.ACTION_FOLLOW:
                    url = String.format(ApiUrls.SUBSCRIBE_ACTION_URL, 1, subscribe.getSubscribeId());
                    break;
                case SubscribeRequest.ACTION_UNFOLLOW:
                    url = String.format(ApiUrls.SUBSCRIBE_ACTION_URL, 2, subscribe.getSubscribeId());
                    break;
                case SubscribeRequest.ACTION_ENABLE_PUSH:
                    url = String.format(ApiUrls.SUBSCRIBE_PUSH_URL, 1, subscribe.getSubscribeId());
                    break;
                case SubscribeRequest.ACTION_DISABLE_PUSH:
                    url = String.format(ApiUrls.SUBSCRIBE_PUSH_URL, 0, subscribe.getSubscribeId());
                    break;
            }
            // The manager is the callback, and requestId is how networkCallBack finds the pending
            // request.
            NetworkManager.getInstance().request(SubscribeManager.getInstance(), requestId, null, url);
        } else {
            // Not logged in: the request stays pending, and its id goes into the bundle under
            // key_request_code so login() and the later status reply can find it. Request code 15
            // is the value login() checks for.
            Bundle bundle = new Bundle();
            bundle.putInt("key_request_code", requestId);
            LoginActivity.startActivityForResult(activity, 15, 88, bundle);
        }

    }

    public static void release() {
        // The instance is checked directly so that releasing doesn't build a manager only to tear
        // it down.
        if (SubscribeManager.instance != null) {
            SubscribeManager.getInstance().release();
        }
    }

    public static void showFollowSuccessDialog(Activity activity, IBaseSubscribe subscribe) {
        // Skipped once the activity is gone. The message puts the subscription name into the tip
        // string.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String msg = activity.getString(R.string.subscribe_dialog_follow_success_tip, subscribe.getSubscribeName());
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fpp_pushOutSum", null);
        DialogTool.showCustomDialog(activity, R.layout.dialog_subscribe_style, new FollowDialogBinder(msg, activity, subscribe));
    }

    public static void showPushDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // Marks the prompt as shown in CacheStore right after showing it.
        DialogTool.showCustomDialog(activity, R.layout.dialog_subscribe_style, new PushDialogBinder());
        CacheStore.markSquareQueryShown();
    }

    public static void enablePush() {
        // Uses the fixed id 1006 instead of register(). networkCallBack handles that id before any
        // pending lookup and only sets the push flag when the reply code is 200.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("type", "1");
        headers.put("status", "1");
        NetworkManager.getInstance().requestWithParamsAndHeaders(SubscribeManager.getInstance(),
                1006, null, ApiUrls.PUSH_SWITCH_URL, headers, null);
    }

    public static void showLoading(Activity activity) {
        if (activity != null) {
            // A new loading dialog is created only when none is stored or the stored one is
            // hidden.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = DialogTool.showLoadingDialog(activity, true);
            }
        }
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The field is nulled even if the dialog was already hidden, so the next showLoading
            // creates a new one.
            loadingDialog = null;
        }
    }

    /**
     * Called from login(). The original bundle is passed through so the reply still carries
     * key_request_code, and the subscription id is what fills the openid slot of the status URL.
     */
    private static void queryStatus(String openid, Bundle bundle) {
        int requestId = SubscribeManager.getInstance().register(new SubscribeRequest(SubscribeRequest.ACTION_QUERY_STATUS));
        String url = String.format(ApiUrls.SUBSCRIBE_STATUS_URL, openid);
        NetworkManager.getInstance().request(SubscribeManager.getInstance(), requestId, bundle, url);
    }

    /**
     * A pending request. Status-query entries use the one-argument constructor, so activity,
     * subscribe and mode stay null and only actionType matters for them.
     */
    private static class SubscribeRequest {
        /**
         * These are actionType codes; 104 is the value CancelClickListener passes to turn push
         * off.
         */
        static final int ACTION_FOLLOW = 101,
                ACTION_UNFOLLOW = 102,
                ACTION_ENABLE_PUSH = 103,
                ACTION_DISABLE_PUSH = 104,
                ACTION_QUERY_STATUS = 105;

        /**
         * LIST requests carry subscribeList and get list events on success. The four-argument
         * constructor always sets SINGLE.
         */
        enum RequestMode {
            SINGLE,
            LIST
        }

        boolean showDialog = true;
        int actionType;
        Activity activity;
        IBaseSubscribe subscribe;
        List<IBaseSubscribe> subscribeList;
        RequestMode mode;

        public SubscribeRequest(int actionType) {
            this.actionType = actionType;
        }

        public SubscribeRequest(Activity activity, int actionType, IBaseSubscribe subscribe, boolean showDialog) {
            this.activity = activity;
            this.actionType = actionType;
            this.subscribe = subscribe;
            this.showDialog = showDialog;
            this.mode = RequestMode.SINGLE;
        }
    }

    /**
     * A lazily built singleton that adds itself as a login listener when constructed. It maps
     * request ids to pending requests until a reply or status check removes them.
     */
    public static class SubscribeManager implements LoginListener, NetworkCallback {
        private static SubscribeManager instance;
        private HashMap<Integer, SubscribeRequest> pendingRequests;
        private int requestCounter = 0;

        private SubscribeManager() {
            LoginManager.getInstance().addListener(this);
            pendingRequests = new HashMap<>();
        }

        private static synchronized SubscribeManager getInstance() {
            if (instance == null) {
                instance = new SubscribeManager();
            }
            return instance;
        }

        private synchronized int nextRequestId() {
            // Pre-increment makes the first id 1; release() resets the counter so ids start again
            // at 1.
            return ++requestCounter;
        }

        public int register(SubscribeRequest request) {
            int requestId = nextRequestId();
            pendingRequests.put(requestId, request);
            return requestId;
        }

        /**
         * get() leaves the entry in place, which login() relies on so the status reply can still
         * remove it.
         */
        public SubscribeRequest get(int requestId) {
            return pendingRequests.get(requestId);
        }

        public SubscribeRequest remove(int requestId) {
            // Returns null when the id was already handled or cleared.
            return pendingRequests.remove(requestId);
        }

        @Override
        public void onPreExecute(int i) {
        }

        @Override
        public void networkCallBack(int requestId, Bundle bundle, NetResponse httpResult) {
            // Push-switch replies use the fixed id 1006 and are never in the pending map, so they
            // are handled and left here.
            if (requestId == 1006) {
                if (httpResult.code == 200) {
                    CacheStore.setSubscribePushOn(true);
                }
                return;
            }

            // Removing first means each reply is handled at most once, and unknown ids are
            // ignored.
            SubscribeRequest request = remove(requestId);
            if (request == null) {
                return;
            }
            
            // 查询status，返回后才确定下一步
            if (request.actionType == SubscribeRequest.ACTION_QUERY_STATUS && httpResult.code == 200) {
                SubscribeDetailInfo detailInfo = httpResult.parseData(SubscribeDetailInfo.class);
                if (detailInfo != null) {
                    // The original request is removed here. Any resend registers under a new id,
                    // because subscribe() always calls register().
                    SubscribeRequest originRequest = remove(bundle.getInt("key_request_code"));
                    if (originRequest != null && originRequest.mode == SubscribeRequest.RequestMode.SINGLE) {
                        if (originRequest.actionType == SubscribeRequest.ACTION_FOLLOW) {
                            // A subscribeStatus of 0 means not yet followed, so the follow is sent
                            // again with the same showDialog value.
                            if (detailInfo.subscribeStatus == 0) {
                                // 未关注，重新发起关注
                                subscribe(originRequest.activity, SubscribeRequest.ACTION_FOLLOW, originRequest.subscribe, originRequest.showDialog);
                            } else {
                                // 已关注，通知更新
                                EventBus.getDefault().post(new SubscribeEvent(1, originRequest.subscribe));
                            }
                        } else if (originRequest.actionType == SubscribeRequest.ACTION_UNFOLLOW) {
                            if (detailInfo.subscribeStatus == 1) {
                                // 仍在关注，重新发起取消关注
                                subscribe(originRequest.activity, SubscribeRequest.ACTION_UNFOLLOW, originRequest.subscribe);
                            } else {
                                EventBus.getDefault().post(new SubscribeEvent(0, originRequest.subscribe));
                            }
                        } else if (originRequest.actionType == SubscribeRequest.ACTION_ENABLE_PUSH
                                || originRequest.actionType == SubscribeRequest.ACTION_DISABLE_PUSH) {
                            // Push toggles are always resent, whatever the status.
                            subscribe(originRequest.activity, originRequest.actionType, originRequest.subscribe, originRequest.showDialog);
                        }
                    }
                    // Returning here skips dismissLoading and the result toasts. A resend shows
                    // loading again through showLoading.
                    return;
                }
            }

            // Every other reply ends up here, including a failed status query or one whose data
            // can't be parsed; a query request matches none of the success branches below.
            dismissLoading();
            // Only code 200 counts as success. For example, a 500 on a follow shows
            // subscribe_failed, and on any other action shows the generic failure text.
            int result = httpResult.code == 200 ? 0 : -1;
            if (result == -1) {
                if (request.actionType == SubscribeRequest.ACTION_FOLLOW) {
                    ToastUtils.showShortToastRes(R.string.subscribe_failed);
                } else {
                    ToastUtils.showShortToast("操作失败");
                }
                return;
            }

            // 批量订阅
            if (request.mode == SubscribeRequest.RequestMode.LIST) {
                // A list request posts one list event and then one SubscribeEvent per item, all
                // with status 1.
                EventBus.getDefault().post(new SubscribeListEvent(1, request.subscribeList));
                for (IBaseSubscribe subscribe : request.subscribeList) {
                    EventBus.getDefault().post(new SubscribeEvent(1, subscribe));
                }
            } else if (request.actionType == SubscribeRequest.ACTION_FOLLOW) {
                EventBus.getDefault().post(new SubscribeEvent(1, request.subscribe));
                if (request.showDialog) {
                    showFollowSuccessDialog(request.activity, request.subscribe);
                }
                // Stats codes: 6 after a follow, 7 after an unfollow.
                StatsReporter.reportSubscribePlay(request.subscribe.getSubscribeId(), 6);
            } else if (request.actionType == SubscribeRequest.ACTION_UNFOLLOW) {
                EventBus.getDefault().post(new SubscribeEvent(0, request.subscribe));
                StatsReporter.reportSubscribePlay(request.subscribe.getSubscribeId(), 7);
            } else if (request.actionType == SubscribeRequest.ACTION_ENABLE_PUSH) {
                // Push toggles post SubscribeItemEvent (1 on, 0 off) rather than SubscribeEvent.
                EventBus.getDefault().post(new SubscribeItemEvent(1, request.subscribe));
            } else if (request.actionType == SubscribeRequest.ACTION_DISABLE_PUSH) {
                EventBus.getDefault().post(new SubscribeItemEvent(0, request.subscribe));
            }
        }

        @Override
        public void onCancelled(int i) {
        }

        @Override
        public void login(String userName, String nickName, int requestCode, Bundle bundle) {
            // Reacts only to a login started by subscribe(), which uses code 15 and passes a
            // bundle.
            if (requestCode == 15 && bundle != null) {
                SubscribeRequest originRequest = get(bundle.getInt("key_request_code"));
                if (originRequest != null && originRequest.mode == SubscribeRequest.RequestMode.SINGLE) {
                    // Only SINGLE requests are checked, so an entry whose mode is null or LIST
                    // gets no status query.
                    queryStatus(originRequest.subscribe.getSubscribeId(), bundle);
                }
            }
        }

        @Override
        public void logout() {
        }

        private void release() {
            // Clears pending requests, resets the counter and detaches from login. Nulling
            // instance makes the next getInstance() build a new manager that registers again.
            pendingRequests.clear();
            requestCounter = 0;
            LoginManager.getInstance().removeListener(this);
            instance = null;
        }
    }
}
