/*
 * Shows a tip that fades in, stays for a second, then fades out. show(text, true) cancels anything
 * in progress, sets the text as the fade-in starts, and posts a hide task when the fade-in ends.
 * The hide task calls show(text, false), which fades the tip to transparent. All fades share the
 * view's single ViewPropertyAnimator, so each call replaces the previous listener.
 */
package com.netease.vopen.feature.home.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;

public class HomeRefreshLayout extends RelativeLayout {

    private TextView tipView;
    /**
     * View.animate() returns the same animator for a view on every call; it is kept here so show
     * can cancel it.
     */
    private ViewPropertyAnimator animator;

    public HomeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.bg_home_refresh_tip);

        tipView = new TextView(context);
        tipView.setText("推荐已更新");
        tipView.setTextColor(context.getResources().getColor(R.color.white));
        tipView.setTextSize(14);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.leftMargin = DeviceUtil.dpToPxApp(16);
        lp.rightMargin = lp.leftMargin;
        addView(tipView, lp);
        animator = animate();
    }

    public void show(final String text, boolean show) {
        if (animator == null) {
            animator = animate();
        }
        if (show) {
            // Cancelling first stops a running fade, and any pending hide is cleared as well.
            animator.cancel();
            cancelHide();
            // Starts from fully transparent, so the fade always covers the whole range from 0 to
            // 1, even when the tip was partly visible.
            setAlpha(0);
            animator.alpha(1f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    tipView.setText(text);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelHide();
                    // After the 500 ms fade-in, the tip stays at full alpha for 1000 ms before it
                    // fades out.
                    postDelayed(getHideTask(text), 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade-in, for example one cut off by a new show call, posts no
                    // hide.
                    cancelHide();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).setDuration(500).start();
        } else {
            // Stops a fade-in in progress, so the fade-out starts from the current alpha.
            animator.cancel();
            animator.alpha(0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelHide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelHide();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).setDuration(500).start();
        }
    }

    /**
     * Created on first use and reused afterwards. The hide branch of show never reads text, so one
     * cached runnable serves every call.
     */
    private Runnable hideTask;

    private Runnable getHideTask(final String text) {
        if (hideTask == null) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    HomeRefreshLayout.this.show(text, false);
                }
            };
        }
        return hideTask;
    }

    public void cancelHide() {
        // Removes only pending posts of hideTask; a fade that is already running keeps going.
        removeCallbacks(hideTask);
    }
}
