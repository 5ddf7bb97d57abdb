/*
 * A hand-drawn two-color toggle with three layers: a resource-colored track, an onColor layer
 * whose alpha follows the thumb, and a white thumb. Touch moves drag the thumb between minPosition
 * and maxPosition. On release or cancel, handleRelease picks a side and animateTo slides the thumb
 * there on a background thread that posts redraws. That thread then commits checked and notifies
 * SlideListener through a Handler, while setState and setCheckedImmediately jump without
 * animating. Positions depend on the measured size, and the volatile animation field plus the
 * view's lock let only the latest animation commit state.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;

/**
 * 双色滑动开关
 *
 */
public class SlideSwitch extends View {

    /**
     * Fallback on-color when the XML attribute is absent.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#ff77B991");
    private int onColor;// 开启颜色
    private boolean enabled = true;// true:开启/关闭滑动按钮 false: 禁止滑动

    private Rect bounds;
    private Rect sliderRect;// slider view
    private Paint paint;
    private boolean checked;// true:open   false:close
    private int shapeType;// 1:rect  other:round

    // 开关距离左边位置
    private int thumbPosition;
    // 开关最左边位置
    private int minPosition;
    // 开关最右边位置
    private int maxPosition;
    // 开关透明颜色
    private int alpha;
    // 点下状态线坐标
    private int downX;
    // 滑动时动态坐标
    private int rawX;
    // 回弹时最后坐标
    private int lastPosition = 6;
    // 滑动变化值
    private int moveDelta = 0;

    /**
     * Called after every release or cancel, right after the animation starts, whether or not the
     * state will change.
     */
    private OnUpListener upListener = null;

    // The animation thread that may move the thumb; any other one stops at its next step and
    // leaves the state alone. Its last step, animateTo and setState hold this view's lock.
    private volatile Thread animation;

    /**
     * Notified through the Handler when an animation finishes, or synchronously from setState;
     * field is package-private.
     */
    SlideListener slideListener = null;

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);

        // Attributes are read by index; checked defaults to false and shapeType to 2, which takes
        // the round branch.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.SlideSwitch);
        onColor = typedArray.getColor(2, DEFAULT_COLOR);
        checked = typedArray.getBoolean(0, false);
        shapeType = typedArray.getInt(1, 2);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dft = 280;// 原始宽度
        int height = 140;// 原始高度
        int measureWidth = measureSize(dft, widthMeasureSpec);
        int measureHeight = measureSize(height, heightMeasureSpec);
        int realWidth = measureWidth;
        // In round mode a width smaller than the height leaves no room for the thumb to travel, so
        // the width becomes twice the height. For example, specs of EXACTLY 100 by EXACTLY 120
        // yield 240x120, even though that exceeds the width spec.
        if ((shapeType == 2) && (measureWidth < measureHeight))
            realWidth = measureHeight * 2;
        setMeasuredDimension(realWidth, measureHeight);

        // Runs on every measure pass, so each layout snaps the thumb to the end that matches
        // checked.
        resetPositions();
    }

    public void resetPositions() {
        int realMeasureWidth = getMeasuredWidth();
        int realMeasureHeight = getMeasuredHeight();
        bounds = new Rect(0, 0, realMeasureWidth, realMeasureHeight);
        minPosition = 6;
        if (shapeType == 1) {
            maxPosition = realMeasureWidth / 2;
        } else {
            // The round thumb is (height - 12) wide with a 6px inset. For 280x140, maxPosition =
            // 280 - 140 + 6 = 146, so the thumb's right edge at 146 + 128 = 274 sits 6px inside
            // the track.
            maxPosition = realMeasureWidth - realMeasureHeight + 12 - 6;
        }
        if (checked) {
            thumbPosition = maxPosition;
            alpha = 255;
        } else {
            thumbPosition = minPosition;
            alpha = 0;
        }
        // lastPosition is the resting spot that the next drag's delta is added to.
        lastPosition = thumbPosition;
    }

    public int measureSize(int dft, int measureSpec) {

        int measure = dft;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the spec size and AT_MOST caps it at the default. UNSPECIFIED falls
        // through and keeps the default.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                measure = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measure = Math.min(specSize, dft);
                break;
        }
        return measure;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 1) {
            paint.setColor(getResources().getColor(R.color.slide_switch_color));
            canvas.drawRect(bounds, paint);
            paint.setColor(onColor);
            // setAlpha must come after setColor, because setColor replaces the alpha with the
            // color's own. The on-color layer therefore fades in over the track as the thumb moves
            // right.
            paint.setAlpha(alpha);
            canvas.drawRect(bounds, paint);
            sliderRect = new Rect(thumbPosition, 6, thumbPosition
                    + getMeasuredWidth() / 2 - 6, getHeight() - 6);
            // setColor also restores full alpha, so the thumb is drawn opaque.
            paint.setColor(Color.WHITE);
            canvas.drawRect(sliderRect, paint);
        } else {
            int radius = getMeasuredHeight() / 2;
            // off
            paint.setColor(getResources().getColor(R.color.slide_switch_color));
            canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
            paint.setColor(onColor);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
            // 滑动按钮
            sliderRect = new Rect(thumbPosition, 6, thumbPosition
                    + bounds.height() - 12, bounds.height() - 6);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(sliderRect), radius, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touches are still consumed while disabled, so they do not reach a parent or click
        // handler.
        if (!enabled)
            return true;

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Clearing animation makes any running animation thread stop at its next loop
                // check and skip its final commit.
                animation = null;
                downX = (int) ev.getRawX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                rawX = (int) ev.getRawX();
                // The delta in raw screen X is added to lastPosition and clamped. For example,
                // lastPosition 6 and a 50px move give 56; a 200px move with maxPosition 146 stops
                // at 146.
                moveDelta = rawX - downX;
                int position = moveDelta + lastPosition;
                if (position > maxPosition) {// 滑到最右边
                    position = maxPosition;
                }
                if (position < minPosition) {// 滑到最左边
                    position = minPosition;
                }

                if (position < minPosition || position > maxPosition)
                    break;

                thumbPosition = position;
                // Multiplying before dividing keeps integer precision: thumb 73 of max 146 gives
                // alpha 127.
                alpha = 255 * thumbPosition / maxPosition;
                invalidate();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel is treated exactly like a release, including the upListener call.
                handleRelease(ev);
                if (null != upListener)
                    upListener.onUp(this);
            }
            break;
            case MotionEvent.ACTION_UP: {
                handleRelease(ev);
                if (null != upListener)
                    upListener.onUp(this);
            }
            break;
        }
        return true;
    }

    /**
     * A thumb past half of maxPosition targets the right (on) end. A tap moving under 3px inverts
     * that choice so it toggles: a checked thumb at 146 gives true, which the tap turns into
     * false.
     */
    private void handleRelease(MotionEvent ev) {
        int upDelta = (int) (ev.getRawX() - downX);
        // The drag's end point is saved first, so the animation and any later drag start from
        // where the finger left the thumb.
        lastPosition = thumbPosition;
        boolean flag = lastPosition > (maxPosition / 2) ? true : false;
        flag = Math.abs(upDelta) < 3 ? !flag : flag;
        animateTo(flag);
    }

    private void postRedraw() {
        // invalidate is only allowed on the main thread; the animation thread reaches this branch
        // and uses postInvalidate instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * 动画过渡
     */
    public void animateTo(final boolean target) {
        // This Handler binds to the looper of the thread calling animateTo, so onStateChanged runs
        // there; touch releases call it on the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (slideListener != null)
                        slideListener.onStateChanged(true);
                } else {
                    if (slideListener != null)
                        slideListener.onStateChanged(false);
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (target) {// 最右边
                    // Steps 3px about every 3ms while this thread still owns the animation. From 6
                    // to a max of 146 that is 47 steps, ending at 147, which the commit below
                    // clamps back to maxPosition.
                    while (animation == Thread.currentThread() && thumbPosition <= maxPosition) {
                        alpha = (int) (thumbPosition * 255.0f / maxPosition);
                        postRedraw();
                        thumbPosition += 3;

                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Ownership is rechecked under the lock, so a setState or newer animation that
                    // replaced this thread wins and nothing is committed here.
                    synchronized (SlideSwitch.this) {
                        if (animation != Thread.currentThread())
                            return;
                        animation = null;
                        alpha = 255;
                        thumbPosition = maxPosition;
                        checked = true;

                        if (slideListener != null) {
                            // The message is queued, so the listener runs later on the handler's
                            // thread, after checked is already set.
                            handler.sendEmptyMessage(1);
                        }
                        lastPosition = maxPosition;
                    }
                } else {// 最左边
                    // Mirror of the rightward loop, stepping down until the thumb passes
                    // minPosition.
                    while (animation == Thread.currentThread() && thumbPosition >= minPosition) {
                        alpha = (int) (thumbPosition * 255.0f / maxPosition);
                        postRedraw();
                        thumbPosition -= 3;
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (SlideSwitch.this) {
                        if (animation != Thread.currentThread())
                            return;
                        animation = null;
                        alpha = 0;
                        thumbPosition = minPosition;

                        checked = false;
                        if (slideListener != null) {
                            handler.sendEmptyMessage(0);
                        }
                        lastPosition = minPosition;
                    }
                }
            }
        });
        // The new thread is published before it starts, so an older thread sees it has been
        // replaced and skips its commit.
        synchronized (this) {
            animation = thread;
        }
        thread.start();
    }

    public synchronized void setState(boolean flag) {
        // Returns early when the state is unchanged and no animation runs. Otherwise it stops the
        // animation, jumps without one and notifies the listener synchronously.
        if (checked == flag && animation == null)
            return;
        animation = null;
        checked = flag;
        // Thumb, alpha and lastPosition are rederived from the new checked value. The listener
        // below is called synchronously while the view's lock is held.
        resetPositions();
        postRedraw();
        if (null != slideListener)
            slideListener.onStateChanged(flag);
    }

    public boolean getStatus() {
        return checked;
    }

    /**
     * This neither notifies a listener nor clears animation, so a running animation can still
     * overwrite checked when it finishes.
     */
    public void setCheckedImmediately(boolean checked) {
        this.checked = checked;
        resetPositions();
        postRedraw();
    }

    public void setShapeType(int shapeType) {
        // No relayout is requested here; size and positions follow the new shape at the next
        // onMeasure.
        this.shapeType = shapeType;
    }

    public void setSlideEnable(boolean isEn) {
        // While false, onTouchEvent swallows every touch without moving the thumb.
        this.enabled = isEn;
    }

    public interface OnUpListener {
        void onUp(View v);
    }

    public interface SlideListener {

        /**
         * 开关状态切换
         */
        void onStateChanged(boolean status);
    }

    public void setOnUpAction(OnUpListener onUpListener) {
        this.upListener = onUpListener;
    }
}
