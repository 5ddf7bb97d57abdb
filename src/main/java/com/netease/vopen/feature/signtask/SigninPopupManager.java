/*
 * Chains the sign-in UI in three steps, each starting the next through an ActionCallback. First
 * comes the result popup inside SigninActivity, then an apply-reward dialog for the first reward
 * item with status 1, and last a growth-value explanation dialog. The reward dialog is shown at
 * most once until resetRewardFlag clears rewardDialogShown. The explanation dialog shows once
 * unless forced, tracked by a flag persisted in AppCache.
 */
package com.netease.vopen.feature.signtask;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.feature.signtask.ui.ApplyRewardDialog;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.feature.signtask.ui.SigninPopup;
import com.netease.vopen.util.dialog.DialogTool;

/**
 * 签到弹窗 管理
 */

public class SigninPopupManager {

    private static volatile SigninPopupManager instance;
    private SigninPopup signinPopupView;
    private boolean rewardDialogShown = false;

    private SigninPopupManager() {

    }

    public static SigninPopupManager getInstance() {
        if (instance == null) {
            synchronized (SigninPopupManager.class) {
                if (instance == null) {
                    instance = new SigninPopupManager();
                }
            }
        }
        return instance;
    }

    public void resetRewardFlag(Context context) {
        rewardDialogShown = false;
    }


    /**
     * Lazily creates a single SigninPopup and reuses it for every call.
     */
    public SigninPopup getSigninPopupView(Context context) {
        if (signinPopupView == null) {
            signinPopupView = new SigninPopup();
        }
        return signinPopupView;
    }

    public void showSigninResult(final Activity activity, final SigninInfoBean bean, ImageView signinIv, int signinStatus) {
        if (activity == null) {
            return;
        }

        // The popup is skipped when the status is not 1 and the bean does not request a popup, or
        // when the activity is not a SigninActivity. For example, status 0 with isPopup true on
        // SigninActivity still shows the popup.
        if ((signinStatus != 1 && !bean.isPopup()) || !(activity instanceof SigninActivity)) {
            showRewardDialogIfNeeded(activity, bean);
            return;
        }
        showPopupWithCallback(activity, ((SigninActivity) activity).getSigninPopFl(), bean, signinIv, signinStatus, new ActionCallback() {
            @Override
            public void onDone() {
                showRewardDialogIfNeeded(activity, bean);
            }
        });
    }

    private void showPopupWithCallback(Context context, FrameLayout rewardFl, SigninInfoBean bean, ImageView signinIv, int signinStatus, final ActionCallback callback) {
        getSigninPopupView(context).show(context, rewardFl, bean, signinIv, signinStatus, new SigninPopup.OnCloseListener() {
            @Override
            public void onClose(boolean hasAnimator) {
                // The chain continues only when the popup closes with an animation; closing
                // without one ends the sequence there.
                if (hasAnimator) {
                    invokeCallback(callback);
                }
            }
        });
    }

    /*显示申请奖励弹窗*/
    public void showRewardDialogIfNeeded(final Context context, final SigninInfoBean bean) {
        if (context == null) {
            return;
        }

        if (getSigninPopupView(context).isShowing()) {
            // 如果还在显示签到结果弹窗，则不显示奖励弹窗
            return;
        }

        // Finds the first reward item with status 1, leaving -1 when none has it. The bean and its
        // reward list must be non-null.
        int index = -1;
        for (int i = 0; i < bean.getRewardItems().size(); i++) {
            if (bean.getRewardItems().get(i).getStatus() == 1) {
                index = i;
                break;
            }
        }
        // The dialog needs three things: it has not yet been shown, the bean allows applying, and
        // an eligible item exists. Otherwise the flow goes straight to the growth-value intro.
        if (!rewardDialogShown && bean.isShowApplyReward() && index >= 0) {
            showApplyRewardDialog(bean, index, new ActionCallback() {
                @Override
                public void onDone() {
                    showGrowthValueIntro(context, false);
                }
            }, context);
        } else {
            showGrowthValueIntro(context, false);
        }
    }

    private void showApplyRewardDialog(SigninInfoBean bean, final int index, final ActionCallback callback, final Context context) {
        rewardDialogShown = true;
        ApplyRewardDialog dialog = new ApplyRewardDialog(context);
        dialog.setUrls(bean.getMyBonusUrl(), bean.getMyPrizeUrl());
        dialog.show(bean.getRewardItems().get(index), 1, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 0 continues to the growth-value intro.
                if (which == 0) {
                    invokeCallback(callback);
                }
            }
        });
    }

    public void showGrowthValueIntro(Context context, boolean force) {
        if (context == null) {
            return;
        }
        // The persisted flag suppresses repeat showings unless force is true, and it is set after
        // every showing.
        if (!force && AppCache.isSignInPointDialog()) {
            return;
        }
        DialogTool.showSubTipDialog(context,
                "什么是成长值",
                "成长值代表您的签到成绩，可以通过完成每天签到任务获得，成长值累计到一定数量后，可以解锁【成长值奖励】！",
                "我知道了",
                null);
        AppCache.setSignInPointDialog(true);
    }

    private void invokeCallback(ActionCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    public interface ActionCallback {
        void onDone();
    }

}
