/*
 * Draws a horizontal progress bar and can animate it from one value to another. Each draw builds a
 * background bitmap, paints a rounded fill whose width is currentProgress / maxProgress of the
 * view width, and can stretch an optional nine-patch over that fill. The result is then composited
 * with DST_IN against a rounded-rect mask that covers the whole view, which rounds the outer
 * corners of the bar. onMeasure must run before onDraw, because it sizes the shared rects that
 * both bitmap builders read. The animation drives setCurrentProgress by reflection, and each
 * frame's call clamps the value and redraws.
 */
package com.netease.vopen.wminutes.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.netease.vopen.R;

/**
 * 带动画的进度条
 */
public class AnimaProgressBar extends View {

    //动画时长
    private final int animDuration = 1000;
    /**
     * The constructor copies this into maxProgress and nothing in the class changes it afterwards,
     * so progress runs on a 0..100 scale.
     */
    private final int defaultMaxValue = 100;

    private int progressColor;  //当前进度颜色
    private int progressBgColor;    //剩余进度颜色
    private int maxProgress;    //进度最大值
    private float progressRadius;   //矩形圆角半径

    private Paint paint = null; //画笔
    private ObjectAnimator animator;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); //滤波器

    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * The constructor replaces this with the attribute value, which defaults to 0.
     */
    private float currentProgress = 1;
    private Bitmap maskBitmap = null;
    private NinePatch maskPatch = null;

    private RectF bgRect = new RectF();
    private RectF progressRect = new RectF();
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);    //遮罩混合模式

    /**
     * The animator listener sets and clears this flag, and startProgressAnimation reads it to
     * decide whether an earlier animation must be cancelled.
     */
    boolean animating = false;  //是否正在动画进行

    public AnimaProgressBar(Context context) {
        this(context, null);
    }

    public AnimaProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimaProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must come before setCurrentProgress below, because the clamp there reads
        // maxProgress. With maxProgress still 0, any positive initial progress would be clamped to
        // 0.
        this.maxProgress = defaultMaxValue;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimaProgressBar);
        if (typedArray != null) {
            try {
                setProgressColor(typedArray.getColor(3, Color.RED));
                setProgressBgColor(typedArray.getColor(4, Color.CYAN));
                setProgressRadius(typedArray.getDimension(2, 10));
                setCurrentProgress(typedArray.getFloat(5, 0));
                int bmpId = typedArray.getResourceId(6, 0);
                if (bmpId != 0) {
                    // Only a non-zero resource id is decoded; setProgressMaskerBmp turns the
                    // bitmap into the nine-patch overlay.
                    setProgressMaskerBmp(BitmapFactory.decodeResource(context.getResources(), bmpId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when reading an attribute throws, so the TypedArray is always
                // returned.
                typedArray.recycle();   //释放资源
            }
        }

        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is cached for onDraw. bgRect covers the whole view, and progressRect
        // gets its left, top and bottom here, while onDraw sets its right edge on every frame.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        bgRect.left = 0;
        bgRect.top = 0;
        bgRect.right = viewWidth;
        bgRect.bottom = viewHeight;

        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = viewHeight;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); //滤波器
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pixels per progress unit. For example, a width of 300 and a max of 100 give 3, so a
        // progress of 40 sets the fill's right edge at 120.
        float unitWidth = viewWidth * 1.0f / maxProgress;

        progressRect.right = getCurrentProgress() * unitWidth;

        //首先使用saveLayer创建一个图层，否则遮罩元素dst_in会将背景也置为透明
        int sc = canvas.saveLayer(bgRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //画笔抗锯齿，在绘制bitmap时代表对bitmap进行滤波，而不是对图形本身进行抗锯齿
        canvas.setDrawFilter(drawFilter);

        //绘制进度
        Bitmap progressBmp = createProgressBitmap(viewWidth, viewHeight);
        // The saved layer now holds the background plus the fill, before any masking.
        canvas.drawBitmap(progressBmp, 0, 0, paint);

        //绘制蒙层
        paint.setXfermode(xfermode);

        // Under DST_IN the layer keeps its pixels only where the mask is opaque, so only the
        // mask's alpha matters and its red colour never shows.
        Bitmap maskBmp = createMaskBitmap(viewWidth, viewHeight);
        canvas.drawBitmap(maskBmp, 0, 0, paint);
        // Resetting the mode is needed because the same paint draws the progress bitmap on the
        // next frame, which would otherwise be masked too.
        paint.setXfermode(null);

        //恢复图层
        canvas.restoreToCount(sc);
    }

    /**
     * 创建进度Bitmap
     * @param width bitmap宽
     * @param height bitmap高
     * @return 创建的Bitmap
     */
    private Bitmap createProgressBitmap(int width, int height) {
        Bitmap progressBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(progressBmp);
        Paint tempPaint = new Paint();
        //绘制剩余进度
        tempPaint.setColor(getProgressBgColor());
        // The background is drawn with square corners; the mask applied in onDraw rounds them.
        canvas.drawRect(bgRect, tempPaint);
        //绘制当前进度
        tempPaint.setColor(getProgressColor());
        // The fill reads progressRect.right, which onDraw sets just before calling this method.
        canvas.drawRoundRect(progressRect, getProgressRadius(), getProgressRadius(), tempPaint);

        if (maskPatch != null) {
            // The nine-patch is stretched to the current fill rect, so the overlay follows the
            // filled width as progress changes.
            maskPatch.draw(canvas, progressRect);
        }

        return progressBmp;
    }

    /**
     * 创建蒙板Bitmap
     * @param width bitmap宽
     * @param height bitmap高
     * @return 创建的Bitmap
     */
    private Bitmap createMaskBitmap(int width, int height) {
        Bitmap maskBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBmp);
        Paint tempPaint = new Paint();
        tempPaint.setColor(Color.RED);
        // The mask spans the whole view with the same corner radius as the fill.
        maskCanvas.drawRoundRect(bgRect, getProgressRadius(), getProgressRadius(), tempPaint);
        return maskBmp;
    }

    /**
     * 带动画更新进度
     * @param value 当前进度值
     */
    public void setProgressWithAnim(float value) {
        // The animation always starts from 0, whatever the bar currently shows.
        startProgressAnimation(0, value);
    }

    /**
     * 带动画更新进度
     * @param startValue 起始进度
     * @param endValue 末尾进度
     */
    public void startProgressAnimation(float startValue, float endValue) {
        if (animating) {
            // On Android, cancel() also calls onAnimationEnd, which clears the animating flag.
            animator.cancel();
        }
        // ObjectAnimator finds setCurrentProgress by this property name through reflection, so
        // renaming that setter stops the animation. Each frame passes through its clamp and
        // invalidate.
        animator = ObjectAnimator.ofFloat(this, "currentProgress", startValue, endValue);
        animator.setDuration(animDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }


    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        // Only the upper bound is clamped; for example, 150 becomes 100, while negative values are
        // stored unchanged.
        this.currentProgress = currentProgress > maxProgress ? maxProgress : currentProgress;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getProgressBgColor() {
        return progressBgColor;
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
    }

    public Bitmap getProgressHeaderMaskBmp() {
        return maskBitmap;
    }

    public void setProgressMaskerBmp(Bitmap progressMaskerBmp) {
        maskBitmap = progressMaskerBmp;
        if (maskBitmap != null) {
            // The chunk is the nine-patch data carried by a bitmap decoded from a nine-patch
            // resource.
            maskPatch = new NinePatch(maskBitmap, maskBitmap.getNinePatchChunk(), null);
        }
    }
}
