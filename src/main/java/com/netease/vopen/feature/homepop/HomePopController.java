/*
 * Runs the home screen's startup popups one at a time, and each step starts the next one from its
 * PopCallback.onNext. The order is: the update popup; then the push settings screen, if push is
 * off and the tip is due; then the study-center guide mask; then the sign-in popup; and last the
 * operational popup, unless sign-in succeeded or the guide mask was shown. Both ways the chain can
 * end post a MessageEvent on the default EventBus. The singleton holds two shared fields. maskView
 * must be set with setMaskView before the chain reaches the guide mask, or the mask is skipped.
 * pendingCallback holds the next step while the push settings activity is open.
 */
package com.netease.vopen.feature.homepop;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.dialog.tip.PushNotificationTipActivity;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.event.MessageEvent;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.mask.HomeTabMask;
import com.netease.vopen.feature.homepop.anim.HomePopAnimator;
import com.netease.vopen.feature.homepop.operationalpop.OperationalPopHelper;
import com.netease.vopen.feature.homepop.sign.SignInPopup;
import com.netease.vopen.feature.homepop.update.UpdatePopHelper;
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView;
import com.netease.vopen.util.AbTestManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomePopController {
    private static final String TAG = "HomePopController";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HomePopController instance;

    /**
     * Holds the next step while PushNotificationTipActivity is open, and callers read it through
     * getPendingCallback. It is reset to null once the chain reaches the guide mask or the
     * operational popup, so later reads get null.
     */
    private PopCallback pendingCallback;

    private HomePopController() {
    }

    public static HomePopController getInstance() {
        if (instance == null) {
            synchronized (HomePopController.class) {
                // Second check inside the lock, so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new HomePopController();
                }
            }
        }
        return instance;
    }

    public void showPop(final Activity activity) {
        UiLog.logInfo(TAG, "showPop:");

        // A null or finishing activity stops the chain before the first popup, so no MessageEvent
        // is posted.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showUpdatePop(activity);
    }

    private void showUpdatePop(final Activity activity) {
        UiLog.logInfo(TAG, "showUpdatePop:");
        new UpdatePopHelper(activity).show(new PopCallback() {
            @Override
            public void onNext(boolean isCancel) {
                UiLog.logInfo(TAG, "showUpdatePop: onNext");

                // 显示系统通知设置弹窗
                if (shouldShowPushSettingPop()) {
                    showPushSysSettingPop(activity);
                } else {
                    showStudyCenterMask(activity);
                }
            }
        });
    }

    private void showOperatePop(final Activity activity) {
        UiLog.logInfo(TAG, "showOperatePop:");

        pendingCallback = null;

        new OperationalPopHelper(activity).show(new PopCallback() {
            @Override
            public void onNext(boolean isCancel) {
                // Last step of the chain: an event is posted whatever isCancel is.
                EventBus.getDefault().post(new MessageEvent());
            }
        });
    }

    public PopCallback getPendingCallback() {
        return pendingCallback;
    }

    private void showPushSysSettingPop(final Activity activity) {
        UiLog.logInfo(TAG, "showPushSysSettingPop:");

        // Nothing here runs this callback. The chain resumes at the guide mask only when something
        // gets it from getPendingCallback and calls onNext.
        pendingCallback = new PopCallback() {
            @Override
            public void onNext(boolean isCancel) {
                UiLog.logInfo(TAG, "showPushSysSettingPop: onNext");

                showStudyCenterMask(activity);
            }
        };

        // Started after pendingCallback is assigned, so the continuation is already in place when
        // the activity runs.
        PushNotificationTipActivity.start(activity);
    }

    private boolean shouldShowPushSettingPop() {
        // 是否允许推送开关
        boolean isPushEnabled = PushSwitchHelper.isPushOpen();
        // 是否 never show
        boolean isNeverShow = AppCache.isPushSysSettingTipNever();
        // 是否超过7天
        boolean isOver7Days = AppCache.isPushSysSettingTipExpired();
        UiLog.logInfo(TAG, "isPushEnabled = " + isPushEnabled + " isNeverShow = " + isNeverShow + " isOver7Days = " + isOver7Days);
        // Example: push off, never-show not set and the tip expired gives true; push enabled alone
        // is enough to give false.
        return !isPushEnabled && !isNeverShow && isOver7Days;
    }

    private void showStudyCenterMask(final Activity activity) {
        UiLog.logInfo(TAG, "showStudyCenterMask:");

        pendingCallback = null;
        // Passes the current maskView field; showHomeGuideMask sets that field to null on every
        // path it takes.
        showHomeGuideMask(activity, maskView, new PopCallback() {

            @Override
            public void onNext(boolean isCancel) {

                // The base PopCallback.onNext has an empty body, so this call does nothing.
                super.onNext(isCancel);
                // isCancel is true only when the guide mask was shown and its dismiss delay ran
                // out; every path that skips the mask passes false.
                showGuidePop(activity, isCancel);
            }

        });

    }

    private void showGuidePop(final Activity activity, final boolean skipped) {

        new SignInPopup(activity).show(new PopCallback() {
            @Override
            public void onNext(boolean isSignIn) {
                // Signed in, or the guide mask was shown: end the chain here. Otherwise the
                // operational popup comes next.
                if (isSignIn || skipped) {
                    EventBus.getDefault().post(new MessageEvent());
                } else {
                    showOperatePop(activity);
                }
            }
        });

    }

    /**
     * Anchor view that is shown for 3 seconds after the guide mask is dismissed; setMaskView sets
     * it and clearMaskView nulls it.
     */
    private View maskView;

    public void setMaskView(View maskView) {
        this.maskView = maskView;
    }

    private void clearMaskView() {
        maskView = null;
    }

    public void showHomeGuideMask(final Activity activity, View maskView, PopCallback callback) {

        // Only an AB status other than -1 and 0 enables the mask; with -1 or 0 the else branch
        // continues the chain with false.
        if (AbTestManager.getInstance().getStatus("ASQ0006") != -1 && AbTestManager.getInstance().getStatus("ASQ0006") != 0) {
            if (activity == null || activity.isFinishing()) {
                clearMaskView();
                notifyCallback(callback, false);
                return;
            }

            // A local copy that the dismiss listener captures, so the delayed runnable still has
            // the view after clearMaskView nulls the field.
            final View anchorView = maskView;
            if (anchorView == null || !(activity instanceof HomeActivity)) {
                clearMaskView();
                notifyCallback(callback, false);
                return;
            }

            boolean hasShown = AppCache.isStudyCenterTabMask();
            UiLog.logInfo(TAG, "hasShown = " + hasShown);

            // The guide mask appears at most once, as long as the AppCache flag is kept.
            if (hasShown) {
                clearMaskView();
                notifyCallback(callback, false);
                return;
            }

            // The flag is set before showHomeSpGuideMask runs, so the mask is not tried again even
            // if that call returns false.
            AppCache.setStudyCenterTabMask(true);

            final HomeActivity homeActivity = (HomeActivity) activity;
            RelativeLayout mView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_home_mask_sc, null, false);
            // On dismiss, the home tab mask closes and the anchor shows for 3000 ms; then the
            // anchor is hidden and the callback gets true.
            new HomePopAnimator(activity, mView, new HomePopAnimator.DismissListener() {
                @Override
                public void onDismiss() {
                    if (homeActivity != null) {
                        HomeTabMask tabMask = homeActivity.getHomeTabMask();
                        if (tabMask != null) {
                            tabMask.dismiss();
                        }
                    }
                    if (anchorView != null) {
                        anchorView.setVisibility(View.VISIBLE);
                        anchorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anchorView.setVisibility(View.GONE);
                                notifyCallback(callback, true);
                            }
                        }, 3000);
                    }
                }
            });

            HollowingOutRectView.RectWrapper wrapper = new HollowingOutRectView.RectWrapper();
            // Index 305 with an empty RectF, marked consumed; the inflated layout is the content.
            wrapper.setIndex(305)
                    .setRect(new RectF()) // 不需要设置
                    .setParentLayout(mView)
                    .setConsumed(true);

            List<HollowingOutRectView.RectWrapper> list = new ArrayList<>();
            list.add(wrapper);
            boolean ret = ((HomeActivity) activity).showHomeSpGuideMask(list, null);
            // On failure the chain continues at once with false. On success the callback is left
            // to the dismiss listener, and only a page event is reported now.
            if (!ret) {
                clearMaskView();
                notifyCallback(callback, false);
            } else {
                clearMaskView();
                PAGEEVBean bean = new PAGEEVBean();
                bean.column = "首页";
                bean._pt = "新手引导页";

                GalaxyReporter.reportPageEv(bean);
            }
        } else {
            clearMaskView();
            notifyCallback(callback, false);
        }
    }

    /**
     * Skips a null callback, so the chain simply stops there.
     */
    private void notifyCallback(PopCallback callback, boolean isCancel) {
        if (callback != null) {
            callback.onNext(isCancel);
        }
    }
}
