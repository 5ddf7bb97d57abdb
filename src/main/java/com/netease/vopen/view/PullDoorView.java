/*
 * A full-screen image cover that the user drags upward to reveal what is underneath. Upward finger
 * movement scrolls the view's content by the same distance. On release, a Scroller with a bounce
 * interpolator either lifts the door a further screen height or springs it back to zero, and
 * computeScroll applies that animation frame by frame. When the opening animation ends the view
 * hides itself. onScrollChanged calls the fade-out listener once, as the offset nears
 * DeviceUtil.cachedHeight, with no null check, so setOnFadeOutListener has to run before any
 * scroll gets that far.
 */
package com.netease.vopen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.netease.vopen.util.device.DeviceUtil;

/**
 * 拉开的门动画
 */
public class PullDoorView extends RelativeLayout {

    private Scroller scroller;
    /**
     * Y of the last ACTION_DOWN in view coordinates; move and up events measure the drag from it.
     */
    private int downY = 0;
    /**
     * Full display height in pixels, read once at construction; it sets both the one-third release
     * threshold and the extra distance of the opening animation.
     */
    private int screenHeight = 0;
    private ImageView bgImage;
    private int lastY;
    private int deltaY;
    private Context context;
    /**
     * Set only when a release passes the threshold; computeScroll then hides the view as soon as
     * the scroller finishes.
     */
    private boolean opened = false; // 门是否已开
    private boolean doorTouchEnabled = true;
    private FadeOutListener fadeOutListener;
    /** 门是否已经通知消失,默认为 false */
    boolean fadeOutNotified = false;

    public PullDoorView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PullDoorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // 设置bounce动画
        BounceInterpolator interpolator = new BounceInterpolator();
        // 用于拉开门的动画
        scroller = new Scroller(context, interpolator);
        // 获取屏幕高度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Later rotation or resizing does not update this value.
        screenHeight = outMetrics.heightPixels;
        bgImage = new ImageView(context);
        bgImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the view regardless of its aspect ratio.
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bgImage);
    }

    public void setBgImage(int resid) {
        bgImage.setImageResource(resid);
    }

    public void setBgImage(Drawable drawable) {
        bgImage.setImageDrawable(drawable);
    }

    /**
     * Moves the vertical offset from startY by dy over duration ms; invalidate leads to a draw
     * that calls computeScroll, which keeps applying scroller positions until the animation
     * completes.
     */
    public void animateScroll(int startY, int dy, int duration) {
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires when offset t comes within 100 px of DeviceUtil.cachedHeight; the flag keeps later
        // animation frames from firing it again.
        if (!fadeOutNotified && t >= DeviceUtil.cachedHeight - 100) {
            fadeOutListener.onFadeOut();
            fadeOutNotified = true;
        }
    }

    public void setDoorTouchEnabled(boolean enabled) {
        this.doorTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the door never moves and events get RelativeLayout's default
        // handling.
        if (!doorTouchEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                // Returning true claims the gesture so the following move and up events are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE: // 门开的过程
                lastY = (int) event.getY();
                deltaY = lastY - downY;
                // Only drags above the down point move the door. Example: down at 800, finger now
                // at 500, deltaY is -300 and content scrolls up 300 px.
                if (deltaY < 0) {
                    scrollTo(0, -deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastY = (int) event.getY();
                deltaY = lastY - downY;
                if (deltaY < 0) {
                    // 拉开超过屏幕的三分之一，门完全打开
                    if (Math.abs(deltaY) > screenHeight / 3) {
                        // The target is the current offset plus a whole screen height, e.g.
                        // released at 700 it animates to 2620, past the top.
                        animateScroll(getScrollY(), screenHeight, 450);
                        opened = true;
                        // 否则，门回到原位
                    } else {
                        // A delta of minus the current offset brings the door back to 0.
                        animateScroll(getScrollY(), -getScrollY(), 500);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; postInvalidate schedules the
        // next frame, which calls computeScroll again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (opened) {
            setVisibility(View.GONE);
        }
    }

    public void setOnFadeOutListener(FadeOutListener listener) {
        this.fadeOutListener = listener;
    }

    public static interface FadeOutListener {
        public void onFadeOut();
    }
}
