/*
 * Draws a firefly sprite on a transparent SurfaceView placed above the window and flies the view
 * from a start point to an end point. startFlight runs a two-second ValueAnimator along a
 * quadratic Bézier curve. Each update moves the view and now and then recomputes a heading angle.
 * A separate DrawThread, running between surfaceCreated and surfaceDestroyed, redraws about every
 * 33 ms: it clears the surface, rotates by the angle, picks a wing frame while the animating flag
 * is set and draws a glow with a pulsing light. Both positions must be set before startFlight, or
 * the call does nothing.
 */
package com.netease.vopen.firefly.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;

/**
 * 萤火虫SurfaceView
 */
public class FireflyView extends SurfaceView implements ValueAnimator.AnimatorUpdateListener, SurfaceHolder.Callback {

    protected Context context;
    protected SurfaceHolder holder = null;
    protected Paint bitmapPaint;
    protected Paint lightPaint;
    protected Paint glowPaint;

    protected Point startPosition;
    protected Point endPosition;

    /**
     * Heading in degrees clockwise from straight up. It is written on animator updates and read by
     * the draw thread.
     */
    protected double angle = 0; // 旋转角度
    /**
     * Position at the previous heading sample; it starts at 0, 0, so the first heading is measured
     * from the origin.
     */
    protected double lastX;
    protected double lastY;

    private int height = 0; // 萤火虫高度
    private int width = 0; // 萤火虫宽度
    private int centerX = 0;
    private int centerY = 0;
    private int lightWidth = 0;
    private int lightHeight = 0;

    /**
     * Frames per wing step; see the frame choice in drawScene.
     */
    private int cycle = 7; // 动画频率

    private Bitmap flyBitmap1 = null;
    private Bitmap flyBitmap2 = null;
    private Bitmap flyBitmap3 = null;

    private Bitmap lightBitmap = null;
    private Bitmap glowBitmap = null;

    private Bitmap currentBitmap = null;
    private Canvas canvas = null;

    /**
     * Counts drawn frames and drives both the wing frame and the light pulse.
     */
    private int frameCount;// 帧数
    private boolean running = false;
    /**
     * Package-private so that FireflyAnimatorListener can clear it when the flight ends.
     */
    boolean animating = false;
    private int counter = 0;

    private DrawThread drawThread;

    public FireflyView(Context context) {
        this(context, null);
        this.context = context;
    }

    public FireflyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FireflyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {

        holder = getHolder();
        // With a transparent format and the surface ordered on top, only the sprite shows above
        // the window.
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderOnTop(true);// 使surfaceview放到最顶
        holder.addCallback(this);
        // Replaced in surfaceCreated, because a Thread can start only once and every new surface
        // needs a fresh one.
        drawThread = new DrawThread();

        // 画笔
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // 透明度动画画笔
        lightPaint = new Paint();
        lightPaint.setAntiAlias(true);

        // 发光背景画笔
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);

        Resources resources = getResources();

        flyBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.friefly_1);
        flyBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.friefly_2);
        flyBitmap3 = BitmapFactory.decodeResource(resources, R.drawable.friefly_3);

        lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.firefly_ligth);
        glowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fire_ligth_1);

        height = flyBitmap1.getWidth();
        width = flyBitmap1.getWidth();
        lightWidth = lightBitmap.getWidth();
        lightHeight = lightBitmap.getHeight();

        currentBitmap = flyBitmap1;
    }

    public void setStartPosition(Point startPosition) {
        // Shifts the caller's own Point 10 pixels up, so (100, 500) becomes (100, 490) for the
        // caller too.
        startPosition.y -= 10;
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's size is fixed to the sprite bitmap, whatever the parent's measure specs ask
        // for.
        setMeasuredDimension(width, height);
    }

    public void startFlight() {
        if (startPosition == null || endPosition == null) return;

        animating = true;

        // A fixed control point in pixels bends the path toward (300, 800), wherever the start and
        // end points are.
        Point control = new Point(300, 800);

        ValueAnimator animator = ValueAnimator.ofObject(
                new PointEvaluator(control),
                startPosition, endPosition);

        animator.addUpdateListener(this);
        animator.setDuration(2000);
        animator.addListener(new FireflyAnimatorListener(this));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Point point = (Point) valueAnimator.getAnimatedValue();
        setX(point.x);
        setY(point.y);

        // The heading and the last position are refreshed only when play time modulo 30 ms falls
        // in 0 to 10, so each heading spans the distance since the last sample. At 95 ms, 95 % 30
        // = 5 refreshes; at 115 ms, 25 skips.
        long play_time = valueAnimator.getCurrentPlayTime() % 30;
        if (play_time >= 0 && play_time <= 10) {
            angle = calculateAngle(lastX, lastY, point.x, point.y);
            Log.d("NXHooldeView", "newX : " + point.x + " oldX : " + lastX + " newY : " + point.y + " oldY : " + lastY + " angle: " + angle);
            lastX = point.x;
            lastY = point.y;
        }

        invalidate();
    }

    public static class PointEvaluator implements TypeEvaluator {
        private Point control;

        public PointEvaluator(Point point) {
            this.control = point;
        }

        @Override
        public Object evaluate(float v, Object o, Object t1) {
            return interpolate(v, (Point) o, (Point) t1);
        }

        // 二阶贝塞尔曲线插值
        public Point interpolate(float v, Point p1, Point p2) {
            // B(v) = (1-v)²·p1 + 2v(1-v)·control + v²·p2, cut to int. From (0,0) with control
            // (300,800) to (600,0), v = 0.5 gives (300, 400).
            int x = (int) (((1 - v) * (1 - v) * p1.x) + (2 * v * (1 - v) * control.x) + (v * v * p2.x));
            int y = (int) (((1 - v) * (1 - v) * p1.y) + (2 * v * (1 - v) * control.y) + (v * v * p2.y));
            return new Point(x, y);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Must be true before start, or the loop in DrawThread exits at once.
        running = true;
        Logger.log("SignFrieflyView", "surfaceCreated");
        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.log("SignFrieflyView", "surfaceDestroyed");
        // Clearing running ends the loop, and the interrupt wakes the sleep; the caught exception
        // makes run return.
        running = false;
        drawThread.interrupt();
    }

    private class DrawThread extends Thread {
        @Override
        public void run() {
            while (running) {
                try {
                    // A 33 ms pause gives at most about 30 frames a second, since drawing time
                    // adds to it.
                    sleep(33);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                drawFrame();
            }
        }
    }

    public static int calculateAngle(double oldX, double oldY, double newX, double newY) {
        int angle = 0;
        double offset;


        // Traced: from (10,10) to (20,0), k is 0 and k_line is -1, so offset is 45 degrees; the
        // motion goes right and up, giving 90 - 45 = 45.
        double k = (oldY - oldY) / (2 * oldX - oldX);

        double k_line = (newY - oldY) / (newX - oldX);

        offset = Math.atan(Math.abs(k - k_line) / (1 + k * k_line)) / Math.PI * 180;

        // Screen y grows downward, so newY < oldY means moving up. Angles run clockwise, with 0
        // up, 90 right, 180 down and 270 left, to match canvas.rotate.
        if (newX > oldX && newY < oldY) {//第一象限
            angle = (int) (90 - offset);
        } else if (newX > oldX && newY > oldY) {//第二象限
            angle = (int) (90 + offset);
        } else if (newX < oldX && newY > oldY) {//第三象限
            angle = (int) (270 - offset);
        } else if (newX < oldX && newY < oldY) {//第四象限
            angle = (int) (270 + offset);
        } else if (newX == oldX && newY < oldY) {//第一象限
            angle = 0;
        } else if (newX == oldX && newY > oldY) {//第三象限
            angle = 180;
        }
        return angle;
    }


    private void drawFrame() {
        try {
            // Any exception in lock, draw or post clears running, so the draw loop ends after this
            // frame.
            canvas = holder.lockCanvas();
            drawScene(canvas);
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            running = false;
            e.printStackTrace();
        }
    }

    private void drawScene(Canvas canvas) {
        // The surface keeps old pixels, so each frame first clears to full transparency.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        frameCount++;

        // Rotation pivots on the view's center, worked out from its measured size.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        canvas.rotate((int) angle, centerX, centerY);

        if (animating) {
            // With cycle 7, frames 7, 14, 21, 28, 35 and 42 switch to bitmaps 3, 2, 1, 2, 3 and 1.
            // Frames in between keep the last choice.
            if (frameCount % (cycle * 3) == 0) {
                currentBitmap = flyBitmap1;
            } else if (frameCount % (cycle * 2) == 0) {
                currentBitmap = flyBitmap2;
            } else if (frameCount % (cycle * 1) == 0) {
                currentBitmap = flyBitmap3;
            }
        } else {
            currentBitmap = flyBitmap1;
        }
        canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);

        // 萤光闪烁动画
        counter = frameCount / 30 % 2 == 0 ? frameCount % 30 : 30 - frameCount % 30;

        lightPaint.setAlpha(counter * 8);

        // The glow draws at full opacity, and the pulsing light goes on top at the same spot. The
        // light bitmap's size centers both horizontally at the sprite's bottom edge.
        canvas.drawBitmap(glowBitmap, (width - lightWidth) / 2, height - lightHeight, glowPaint);
        canvas.drawBitmap(lightBitmap, (width - lightWidth) / 2, height - lightHeight, lightPaint);
    }

}
