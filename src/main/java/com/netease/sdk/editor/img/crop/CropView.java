/*
 * Draws a bitmap scaled to fit and centred, shades the area outside a crop frame, and moves or
 * resizes the frame by touch. layoutImage() fits the image and resets the frame to it when the
 * bitmap or the view size changes. A touch down picks a corner within slop, or a move when it
 * lands inside the frame. Later move events then resize the frame from that corner down to a
 * minimum side, or shift it, clamped to the image. getCropRect and setCropRect convert between
 * view and image pixels through the fitting matrix.
 */
package com.netease.sdk.editor.img.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted in the view with a crop frame: a corner drag resizes the frame, a drag
 * inside moves it. The frame starts on the whole image.
 */
public class CropView extends View {
    /**
     * Both sizes are in dp and are multiplied by the screen density on each touch event.
     */
    private static final float TOUCH_SLOP_DP = 24f;
    private static final float MIN_SIZE_DP = 48f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * The frame in view pixels, kept inside the image's rectangle.
     */
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * -1 while no corner is dragged, otherwise the corner index from findCorner.
     */
    private int dragCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
        shadePaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and resets the frame, so the user's frame is lost.
        layoutImage();
    }

    private void layoutImage() {
        // Nothing can be fitted until both the bitmap and a laid-out size exist; onSizeChanged
        // repeats the fit later.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 2000x1000 bitmap in a 1080x1920 view scales by 0.54 to 1080x540, centred
        // at top 690, so imageRect becomes (0, 690, 1080, 1230).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
    }

    /**
     * The frame in image pixels.
     */
    public Rect getCropRect() {
        if (bitmap == null) {
            return new Rect();
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF r = new RectF(frame);
        inverse.mapRect(r);
        // Rounding can land past an edge, such as 1000.6 becoming 1001 on a 1000-pixel image, so
        // the rect is clipped to the bitmap.
        Rect out = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        out.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }

    /**
     * Sets the frame from image pixels.
     */
    public void setCropRect(Rect rect) {
        RectF r = new RectF(rect);
        matrix.mapRect(r);
        frame.set(r);
        // The mapped frame is clipped to the image, but no minimum size is applied here.
        frame.intersect(imageRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // The top and bottom bands span the image width and the side bands only the frame height,
        // so the four bands never overlap.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are checked before moving, so a touch near a corner but inside the frame
                // resizes.
                dragCorner = findCorner(x, y, TOUCH_SLOP_DP * density);
                moving = dragCorner < 0 && frame.contains(x, y);
                lastX = x;
                lastY = y;
                // A touch outside both the corner slop and the frame returns false, so the view
                // gets no more events from that gesture.
                return dragCorner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                float min = MIN_SIZE_DP * density;
                if (dragCorner >= 0) {
                    // Corners 0 and 3 drag the left edge and corners 0 and 1 the top edge; the
                    // opposite edge stays put. With density 2, min is 96 px: with frame.right at
                    // 500, dragging left to 450 gives left 404.
                    if (dragCorner == 0 || dragCorner == 3) {
                        frame.left = clamp(x, imageRect.left, frame.right - min);
                    } else {
                        frame.right = clamp(x, frame.left + min, imageRect.right);
                    }
                    if (dragCorner == 0 || dragCorner == 1) {
                        frame.top = clamp(y, imageRect.top, frame.bottom - min);
                    } else {
                        frame.bottom = clamp(y, frame.top + min, imageRect.bottom);
                    }
                } else if (moving) {
                    // The deltas are clamped so the frame stops at the image edges: with
                    // frame.left 10 px right of imageRect.left, a dx of -30 becomes -10.
                    float dx = clamp(x - lastX, imageRect.left - frame.left, imageRect.right - frame.right);
                    float dy = clamp(y - lastY, imageRect.top - frame.top, imageRect.bottom - frame.bottom);
                    frame.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                moving = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Corners clockwise from top left: 0..3, or -1 when none is within slop.
     */
    private int findCorner(float x, float y, float slop) {
        // When the frame is small, several corners can lie within slop; the first one in this
        // order wins.
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) {
                return i;
            }
        }
        return -1;
    }

    private static float clamp(float v, float min, float max) {
        // When min exceeds max, min is returned.
        return Math.max(min, Math.min(max, v));
    }
}
