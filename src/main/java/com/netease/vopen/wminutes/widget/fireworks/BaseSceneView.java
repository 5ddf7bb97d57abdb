/*
 * A custom view that prepares the canvas for each frame and hands drawing to drawScene, which
 * subclasses override; the base scene draws nothing. Each onDraw turns on anti-aliasing and bitmap
 * filtering through a draw filter. It clips to the measured size and passes the current wall-clock
 * time in milliseconds.
 */
package com.netease.vopen.wminutes.widget.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BaseSceneView extends View {
    private Paint paint = new Paint();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BaseSceneView(Context context) {
        super(context);
        initPaint();
    }

    public BaseSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BaseSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Rebuilds the paint and filter set by the field initializers; a subclass can override this to
     * change them.
     */
    protected void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        canvas.clipRect(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));

        long currentTime = System.currentTimeMillis();

        drawScene(canvas, paint, currentTime);
    }

    protected void drawScene(Canvas canvas, Paint paint, long ntime) {

    }
}
