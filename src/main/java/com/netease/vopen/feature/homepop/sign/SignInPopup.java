/*
 * Fetches the daily sign-in popup data and, when the server enables it and it has not been shown
 * today, shows a non-cancelable dialog with an image, a title and three reward slots. The
 * PopCallback given to show hears onNext(false) on the skip and error paths and onNext(true) when
 * the dialog is dismissed, so a caller can chain popups. The SignInBean is also posted on EventBus
 * when the dialog is skipped and again on dismissal. The SignCornerPopup singleton is hidden while
 * the dialog is up and asked to show again afterwards. The date of the last showing is stored in
 * AppCache as yyyy-MM-dd, which limits the dialog to once per calendar day.
 */
package com.netease.vopen.feature.homepop.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SignInBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.databinding.HomeSignPopBase;
import com.netease.vopen.feature.homepop.PopCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import de.greenrobot.event.EventBus;

public class SignInPopup implements NetworkCallback {

    /**
     * The activity is held for the popup's lifetime; it builds the dialog and launches the sign
     * page.
     */
    private Activity activity;
    private PopCallback listener;
    private AlertDialog dialog;
    /**
     * Parsed response kept after dismissal so click handlers and analytics tags can still read it.
     */
    private SignInBean signInBean;

    public SignInPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * A missing or finishing activity returns before the listener is stored, so the caller gets no
     * onNext in that case.
     */
    public void show(PopCallback listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.listener = listener;
        requestData();
    }

    public void requestData() {
        // Id 1000 cancels any pending request from this callback and identifies the response in
        // networkCallBack.
        NetworkManager.getInstance().cancelRequest(this, 1000);
        NetworkManager.getInstance().startRequest(this, 1000, null, ApiEndpoints.dailySignPopupStatusV2Url);
    }

    @Override
    public void networkCallBack(int requestID, Bundle bundle, NetResponse response) {
        // A null response returns without notifying the listener.
        if (response == null) {
            return;
        }
        if (requestID == 1000) {
            // Exceptions from parsing or building the dialog are reported as not shown; a null
            // parse result still reaches showDialog, which then skips.
            try {
                signInBean = response.parseObject(SignInBean.class);
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onNext(false);
                }
            }
        }
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void onCancelled(int i) {

    }

    /**
     * 弹出签到窗口
     */
    public void showDialog() {
        // The stored date string is compared with today's yyyy-MM-dd string, so equal strings mean
        // the dialog was already shown today.
        final String pushSign = AppCache.getSignin();
        final String thisDay = TimeFormatUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // The dialog is skipped if there is no listener, it was shown today, there is no activity
        // or data, status or popupStatus is 0, or the image URL is empty.
        if (listener == null
                || thisDay.equals(pushSign)
                || activity == null
                || signInBean == null
                || signInBean.status == 0
                || signInBean.popupStatus == 0
                || TextUtil.isEmpty(signInBean.imagePopup)) {
            if (listener != null) {
                listener.onNext(false);
            }

            // The bean, possibly null, is posted even when skipped so subscribers still receive
            // the latest data.
            EventBus.getDefault().post(signInBean);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.SignDialogTheme);
        View layout = LayoutInflater.from(activity).inflate(R.layout.home_sign_pop_v2, null);
        // bind returns null for a layout without data binding; the method then returns without
        // calling the listener.
        HomeSignPopBase binding = DataBindingUtil.bind(layout);
        if (binding == null) {
            return;
        }

        // Example: an activity height of 2000 px at density 3 gives 2000 - 1068 = 932, and half of
        // that minus 309 gives 157 px of padding above and below.
        int dialogHeight = DeviceUtil.getActivityHeight(activity) - DeviceUtil.dpToPxApp(356);
        int diff = (dialogHeight / 2) - DeviceUtil.dpToPxApp(103);
        layout.setPadding(0, diff, 0, diff);
        ImageLoader.loadImage(binding.popupImage, signInBean.imagePopup);

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reportCloseClick();
                // Shrinks to 30% around the layout's bottom-right corner (absolute pivot at its
                // width and height) over 500 ms, then dismisses.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.3f, 1, 0.3f, layout.getWidth(), layout.getHeight());
                scaleAnimation.setDuration(500);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(scaleAnimation);
            }
        });


        // userType 2 switches to the new-user title, an optional tip and another button
        // background; other types keep the layout defaults.
        if (signInBean.userType == 2) {
            binding.titleText.setText("新用户签到礼包");
            if (!TextUtil.isEmpty(signInBean.rewardTipForNew)) {
                binding.newUserTipText.setVisibility(View.VISIBLE);
                binding.newUserTipText.setText(signInBean.rewardTipForNew);
            }
            binding.rewardButton.setBackgroundResource(R.drawable.home_sign_pop_get);
        }
        binding.signRewardText.setText(signInBean.signReward);
        // Rewards are bound only when at least three exist; extra entries are ignored, and fewer
        // leave every reward view at its defaults.
        if (signInBean.rewards != null && signInBean.rewards.size() >= 3) {
            bindReward(binding.reward1Image, binding.reward1Name, binding.reward1Tip, signInBean.rewards.get(0));
            bindReward(binding.reward2Image, binding.reward2Name, binding.reward2Tip, signInBean.rewards.get(1));
            bindReward(binding.reward3Image, binding.reward3Name, binding.reward3Tip, signInBean.rewards.get(2));
        }

        binding.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportRewardClick();
                if (signInBean != null) {
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean.setColumn("首页");
                    IntentLauncher.openSignPage(activity, galaxyBean);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // Not cancelable, so back and outside taps do nothing; only the close animation or the
        // reward button dismiss it, both through the dismiss listener.
        builder.setCancelable(false);
        builder.setView(layout);
        dialog = builder.create();
        // Dismissal is where the listener hears true, the bean is posted again, and the corner
        // icon is asked to reappear.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNext(true);
                }
                EventBus.getDefault().post(signInBean);
                SignCornerPopup.getInstance().updateVisibility(true);
            }
        });
        // Window attributes make the dialog centered, full width and as tall as its content.
        try {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1;
            window.setAttributes(lp);
            // Today's date is saved only if show and the attribute setup complete without
            // throwing; a failure here lets the dialog try again later that day.
            AppCache.setSignin(TimeFormatUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
            reportPopupShow();
            // Hides the corner icon while the dialog is up; the dismiss listener requests it back.
            SignCornerPopup.getInstance().updateVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog never appeared the listener hears false; if it is already showing, its
            // dismissal reports true later.
            if (!dialog.isShowing() && listener != null) {
                listener.onNext(false);
            }
        }
    }

    /**
     * A null reward leaves that slot's image and texts unchanged.
     */
    private void bindReward(SimpleDraweeView rewardImg, TextView name, TextView tip, SignInBean.RewardsBean reward) {
        if (reward != null) {
            ImageLoader.loadImage(rewardImg, reward.rewardImage);
            name.setText(reward.rewardName);
            tip.setText(reward.tip);
        }
    }

    private void reportPopupShow() {
        PAGEEVBean pageevBean = new PAGEEVBean();
        pageevBean.column = "首页";
        pageevBean.tag = getGalaxyTag();
        GalaxyReporter.reportPageEv(pageevBean);
    }

    private void reportRewardClick() {
        PAGERCCBean pagercBean = new PAGERCCBean();
        pagercBean.column = "首页";
        pagercBean.tag = getGalaxyTag();
        GalaxyReporter.reportPageRcc(pagercBean);
    }

    private void reportCloseClick() {
        POPUPBean popupBean = new POPUPBean();
        popupBean.column = "首页";
        popupBean.tag = getGalaxyTag();
        popupBean.action = "关闭";
        GalaxyReporter.reportPopup(popupBean);
    }

    /**
     * Tag chosen by userType: 2 gives the new-user tag, any other type the reminder tag, and
     * missing data an empty string.
     */
    private String getGalaxyTag() {
        if (signInBean != null) {
            if (signInBean.userType == 2) {
                return "新用户签到礼包弹窗曝光";
            } else {
                return "用户签到提醒弹窗";
            }
        }
        return "";
    }
}
