/*
 * Spins a bitmap around the centre of the view at a constant speed, one full turn every 6 seconds.
 * An infinitely repeating ObjectAnimator drives setStartAngle, and onDraw translates and rotates
 * the canvas by that angle. The bitmap is scaled into a square sized from the view's diagonal, so
 * it covers the view at any angle. The animation is cancelled when the view leaves the window and
 * started again when it returns.
 */
package com.netease.vopen.wminutes.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.vopen.R;

/**
 * 旋转一圈就是6秒钟
 */
public class NeonProgressBar extends View {

    private final int duration = 6000;  //动画时长
    ObjectAnimator animator;
    /**
     * Records that the animation was running when the view was detached, so onAttachedToWindow
     * knows to restart it.
     */
    private boolean restartOnAttach = false;

    private Paint paint;
    private float startAngle = 0;
    private RectF drawBounds = new RectF();
    Bitmap bitmap = null;
    Rect bitmapRect = null;
    private int radius = 0;//半径

    private int offsetX;    //偏移量
    private int offsetY;

    public NeonProgressBar(Context context) {
        this(context, null);
    }

    public NeonProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeonProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        paint = new Paint();
        // The bitmap is decoded once, and bitmapRect selects its whole area as the source.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wminutes_finish_loading);
        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float halfWidth = getMeasuredWidth() * 0.5f;
        float halfHeight = getMeasuredHeight() * 0.5f;
        // Half the view's diagonal gives a square that covers the view at any rotation. For
        // example, 200x100 gives halves of 100 and 50, so the radius is sqrt(12500), about 111.8,
        // cut to 111.
        radius = (int) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);

        // The bounds are centred on the origin because onDraw first moves the origin to the view
        // centre.
        drawBounds.set(-radius, -radius, radius, radius);
        offsetX = (int) halfWidth;
        offsetY = (int) halfHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //不要超出范围
        canvas.clipRect(0, 0, getWidth(), getHeight());

        //画布平移到中心后按当前角度旋转
        canvas.translate(offsetX, offsetY);
        // The rotation turns about the translated origin, which is the view centre.
        canvas.rotate(startAngle);

        //画图
        canvas.drawBitmap(bitmap, bitmapRect, drawBounds, paint);
    }

    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // The animator calls setStartAngle by reflection from this property name.
        animator = ObjectAnimator.ofFloat(this, "startAngle", 0, 360);
        animator.setDuration(duration);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // Angles 0 and 360 give the same pose, so restarting with a linear interpolator makes an
        // unbroken spin.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation is restarted only if it was running at detach; start() begins again from
        // angle 0.
        if (restartOnAttach && animator != null && !animator.isStarted()) {
            animator.start();
        }
        restartOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            restartOnAttach = true;
            // Cancelling while detached stops the animator from calling invalidate on a view that
            // is off screen.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        // Each animation frame sets the angle, and this call schedules the redraw.
        invalidate();
    }
}
