/*
 * Asks the server whether a daily sign reward is available, keeps the parsed status, posts it on
 * EventBus, and pins a small corner icon onto the current activity's content view when that status
 * says it applies. show() inflates a fresh view whenever the activity changes and takes it off the
 * previous parent, and a detach listener clears the cached view so the next call rebuilds it.
 * Whether the icon is visible depends on four things: the applied status, no close earlier today
 * (stored in AppCache), not being in picture-in-picture, and the external visible flag.
 * requestStatus must have succeeded before show can add anything, because isApplied is false until
 * a status arrives.
 */
package com.netease.vopen.feature.homepop.sign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.signtask.bean.SignApplyStatus;
import com.netease.vopen.feature.video.free.ui.PipManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;

import de.greenrobot.event.EventBus;

/**
 * 功能：每日签到浮标
 */
public class SignCornerPopup implements NetworkCallback {

    /**
     * Volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SignCornerPopup instance;

    /**
     * Id 500 is used both to cancel a pending status request and to match its response in
     * networkCallBack.
     */
    private final int requestCode = 500;
    private View cornerView;
    /**
     * Local class name of the activity the icon was last added to; null or an empty string makes
     * the next applied show add the view again.
     */
    private String lastActivityName;
    /**
     * Pixel sizes are computed lazily from 95dp and 133dp on the first show and reused afterwards.
     */
    private int iconWidth;
    private int iconBottomMargin;

    public static SignCornerPopup getInstance() {
        if (instance == null) {
            synchronized (SignCornerPopup.class) {
                if (instance == null) {
                    instance = new SignCornerPopup();
                }
            }
        }
        return instance;
    }

    /**
     * Last successfully parsed status; it stays null until the first 200 response, so isApplied is
     * false before then.
     */
    private SignApplyStatus signApplyStatus;
    /**
     * External switch set by setVisible; it only gates making the icon visible and never blocks
     * hiding it.
     */
    private boolean visible = true;

    /**
     * Clears the cached view and activity name but keeps the status, so the next show inflates and
     * attaches a new view.
     */
    public void reset() {
        cornerView = null;
        lastActivityName = null;
    }

    public boolean isApplied() {
        return signApplyStatus != null ? signApplyStatus.status : false;
    }

    public void requestStatus() {
        int id = requestCode;
        String url = ApiEndpoints.dailySignRewardStatusUrl;
        // Cancelling first keeps at most one status request for this callback and id in flight.
        NetworkManager.getInstance().cancelRequest(this, requestCode);
        NetworkManager.getInstance().startRequest(this, id, null, url, null, null);
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse netResponse) {
        switch (requestId) {
            case requestCode:
                // Non-200 responses or a null parse result leave the previous status unchanged and
                // post nothing.
                if (netResponse.code == 200) {
                    SignApplyStatus resultStatus = netResponse.parseObject(SignApplyStatus.class);
                    if (resultStatus != null) {
                        signApplyStatus = resultStatus;
                        EventBus.getDefault().post(signApplyStatus);
                    }
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void onCancelled(int i) {

    }

    @SuppressLint("InflateParams")
    public void show(final Activity activity, final String column) {
        if (activity == null) {
            return;
        }

        if (!shouldShow()) {
            return;
        }

        // The view is inflated for each activity and removed from the previous one.
        if (cornerView == null || cornerView.getContext() != activity) {
            // The old view is detached before a new one is inflated, so two activities never hold
            // the icon at once.
            if (cornerView != null && cornerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cornerView.getParent()).removeView(cornerView);
            }
            // With a null root no layout params are inflated; they are supplied later by
            // addContentView.
            cornerView = LayoutInflater.from(activity).inflate(R.layout.sign_pop_corner, null, false);
            // Null name forces the applied branch below to attach the freshly inflated view.
            lastActivityName = null;
            cornerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only the current view may reset state; an older view detaching after being
                    // replaced must not clear the new one.
                    if (v == cornerView) {
                        reset();
                    }
                }
            });
        }
        final View imageView = cornerView.findViewById(R.id.sign_pop_corner_iv);
        final View closeView = cornerView.findViewById(R.id.close_btn);

        // Listeners are set again on every call, so they capture the latest activity and column.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClose(column);
                IntentLauncher.openSignPage(activity, GalaxyBean.obtain());
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEntry("关闭去领取浮标", column);
                // Saving the close time makes shouldShow false for the rest of that day, which
                // also blocks later show calls.
                AppCache.setSignInPopLastCloseTime(System.currentTimeMillis());
                updateVisibility(false);
            }
        });
        if (iconWidth <= 0){
            iconWidth = DeviceUtil.dpToPxApp(95);
        }
        if (iconBottomMargin <= 0) {
            iconBottomMargin = DeviceUtil.dpToPxApp(133);
        }

        // Example: on a repeat call in the same activity the name matches, so the view is not
        // re-added, but visibility is refreshed and a show event is reported again.
        if (isApplied()) {
            if (!activity.getLocalClassName().equals(lastActivityName)) {
                lastActivityName = activity.getLocalClassName();
                SimpleDraweeView simpleDraweeView = cornerView.findViewById(R.id.sign_pop_corner_iv);
                ImageLoader.loadImage(simpleDraweeView, "asset://android_asset/sign_pop_get.gif");

                if (cornerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cornerView.getParent()).removeView(cornerView);
                }
                // Square icon anchored bottom-end and raised by the margin; at density 2 that is
                // 190 by 190 px with a 266 px bottom margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconWidth, iconWidth);
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.bottomMargin = iconBottomMargin;
                activity.addContentView(cornerView, params);
            }

            updateVisibility(true);
            reportShow(column);
        } else {
            // Empty string differs from any class name, so once the status becomes applied the
            // next show attaches the view again.
            lastActivityName = "";
            if (cornerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cornerView.getParent()).removeView(cornerView);
            }
        }
    }

    /**
     * True when no close was ever stored (time at or below zero) or the stored close falls on a
     * different day than now.
     */
    public boolean shouldShow() {
        long lastCloseTime = AppCache.getSignInPopLastCloseTime();
        if (lastCloseTime <= 0) {
            return true;
        }

        return !TimeUtil.isSameDay(System.currentTimeMillis(), lastCloseTime);
    }

    /**
     * A request to show returns with no change if the icon was closed today or picture-in-picture
     * is active; a request to hide sets GONE on any existing view. Example: true with an applied
     * status and visible set gives VISIBLE.
     */
    public void updateVisibility(boolean shouldShow) {
        if (shouldShow) {
            if (!shouldShow()) {
                return;
            }

            if (PipManager.getInstance().isInPip()) {
                return;
            }
        }

        if (cornerView != null) {
            int visibility = View.GONE;
            if (isApplied() && shouldShow && visible) {
                visibility = View.VISIBLE;
            }

            cornerView.setVisibility(visibility);
        }
    }

    /**
     * The flag is stored first, so the updateVisibility call and later calls see it; true still
     * shows only if the other conditions hold.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateVisibility(visible);
    }

    /**
     * All three report helpers send the same fixed tag with the caller's column, differing only in
     * event type.
     */
    private void reportShow(String column) {
        PAGEEVBean pageevBean = new PAGEEVBean();
        pageevBean.column = column;
        pageevBean.tag = "去领取浮标";
        GalaxyReporter.reportPageEv(pageevBean);
    }

    private void reportClose(String column) {
        PAGERCCBean pagercBean = new PAGERCCBean();
        pagercBean.column = column;
        pagercBean.tag = "去领取浮标";
        GalaxyReporter.reportPageRcc(pagercBean);
    }

    private void reportEntry(String tag, String column) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.tag = tag;
        entryxBean.column = column;
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
