/*
 * Gates playback on a mobile network: each check method lets playback go on when a free-flow card
 * is present or mobile playback was already allowed, showing a toast in those cases. Otherwise it
 * pauses the player and shows a confirmation dialog the first time, or calls the abstract
 * onPlaybackDeclined once the tip has been shown. The dialog is built once, cached in the
 * inherited mobileTipDialog and reused. Its buttons allow mobile playback and resume it, open the
 * free-flow order page, or pause and decline.
 */
package com.netease.vopen.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.netease.vopen.R;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.freeflow.nmc.ui.NABrowserActivity;
import com.netease.vopen.freeflow.order.FreeFlowOrderHelper;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.Toaster;
import com.netease.vopen.util.ToastUtil;

public abstract class Base4GTipVideoFragment extends BasePlayerFragment {

    @Override
    protected void show4GDialog() {
        final Activity activity = getActivity();

        // A dialog needs a live activity window, so nothing is built or shown once the activity is
        // gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder lBuilder = null;
        // Builds only when no dialog is cached, so every later call reuses the first instance and
        // its listeners, which hold the activity captured on that first build.
        if (mobileTipDialog == null) {
            if (activity == null) {
                return;
            } else {
                // Lollipop and later get the Material light alert theme; older versions use the
                // builder's default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    lBuilder = new AlertDialog.Builder(activity);
                }

                lBuilder.setTitle(R.string.vdetail_2g3g_title);
                lBuilder.setMessage(R.string.vdetail_2g3g_message);
                lBuilder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity != null && !activity.isFinishing()) {
                            // Stores the consent, so later checks see isMobileAllowed as true,
                            // take the toast branch and return true without pausing.
                            AppTracker.setMobileAllowed(activity, true);
                            // A player that is already prepared resumes in place; otherwise
                            // playback starts from scratch. Both paths then report
                            // onPlaybackResumed.
                            if (getVideoView().isInPlaybackState()) {
                                getVideoView().start();
                                onPlaybackResumed();
                            } else {
                                startPlayback();
                                onPlaybackResumed();
                            }

                            Toaster.showAt(activity, R.string.play_2g, R.id.player_content);
                        }
                    }
                });
                lBuilder.setNeutralButton(R.string.freeflow_apply, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = AccountPrefs.getUserId();
                        if (activity != null && !activity.isFinishing()) {
                            // The order page opens in the in-app browser with the current user id.
                            // Playback stays paused and no consent is stored.
                            String url = FreeFlowOrderHelper.buildOrderUrl(activity, uid, 1);
                            NABrowserActivity.open(activity, url, "示例专属流量卡", false);
                        }
                    }
                });
                lBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing keeps the player paused and hands the outcome to the subclass.
                        getVideoView().pause();
                        onPlaybackDeclined();
                    }
                });
                // Back and outside taps cannot dismiss the dialog, so the user has to pick one of
                // the three buttons.
                lBuilder.setCancelable(false);

                mobileTipDialog = lBuilder.create();
            }
        }

        // Skips show() while the cached dialog is already on screen, so repeated checks do not
        // stack it.
        if (mobileTipDialog != null && !mobileTipDialog.isShowing()) {
            mobileTipDialog.show();
        }

    }

    protected abstract void onPlaybackDeclined();

    @Override
    protected boolean checkPlaybackNetwork() {
        // Acts only on a mobile network with a player already in playback state; every other case
        // returns true untouched. Only the not-allowed branch returns false.
        if (networkState.isMobileNetwork() && getVideoView().isInPlaybackState()) {
            if (FreeFlowManager.getInstance().hasFreeCard()) {
                ToastUtil.show(R.string.free_card_tip);
            } else if (!AppTracker.isMobileAllowed(getActivity())) {
                getVideoView().pause();
                // The dialog appears only while AppTracker reports the tip as not yet shown; after
                // that a blocked check goes straight to onPlaybackDeclined.
                if (!AppTracker.hasShownTip()) {
                    show4GDialog();
                } else {
                    onPlaybackDeclined();
                }
                return false;
            } else {
                ToastUtil.show(R.string.vdetail_2g3g_tip);
            }
        }

        return true;
    }

    // 检查网络状态，以判断是否进行视频播放
    @Override
    protected boolean checkNetworkState() {
        // 在移动网络下且未允许流量播放时，暂停播放
        if (networkState.isMobileNetwork()) {
            // Unlike checkPlaybackNetwork, this applies whatever the player's state, pauses
            // through pausePlayback and reads consent with the application context.
            if (FreeFlowManager.getInstance().hasFreeCard()) {
                ToastUtil.show(R.string.free_card_tip);
            } else if (!AppTracker.isMobileAllowed(VopenApp.appContext)) {
                pausePlayback();
                if (!AppTracker.hasShownTip()) {
                    show4GDialog();
                } else {
                    onPlaybackDeclined();
                }
                return false;
            } else {
                // Consent is already given, so any pending mobile tip is cleared before playback
                // is allowed.
                mobileTipPending = false;
                ToastUtil.show(R.string.vdetail_2g3g_tip);
            }
        }
        return true;
    }

}
