/*
 * Base view that runs a frame-based scene: onDraw sets up filtering and clipping, reads the wall
 * clock in milliseconds, and passes canvas, paint and time to drawScene. Subclasses draw their
 * content in drawScene and decide whether to ask for the next frame.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 庆祝界面
 */
public class XSceneView extends View {

    private Paint paint = new Paint();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public XSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public XSceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Runs from both constructors and replaces the paint and filter objects built at the field
     * declarations, turning on anti-aliasing for the paint.
     */
    protected void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // including bitmaps drawn with a paint that lacks those flags.
        canvas.setDrawFilter(drawFilter);
        // Clipping to the measured size keeps particles that are partly off-view from drawing
        // outside the view's bounds.
        canvas.clipRect(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));

        // Wall-clock time is used, so the scene's elapsed time grows in real milliseconds whatever
        // the frame rate.
        long time = System.currentTimeMillis();
        drawScene(canvas, paint, time);
    }

    /**
     * Empty by default, so a plain XSceneView draws nothing beyond the base View.
     */
    protected void drawScene(Canvas canvas, Paint paint, long time) {

    }
}
