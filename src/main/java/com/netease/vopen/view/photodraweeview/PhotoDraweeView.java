/*
 * Zooms and pans a SimpleDraweeView by concatenating one Matrix onto the canvas around the normal
 * draw. Touches go first to a ScaleGestureDetector for pinches, then to a GestureDetector for
 * taps, double taps and drags. Each gesture changes the matrix by postScale or postTranslate,
 * after which fitBounds corrects the translation so the fitted picture covers or centres in the
 * view. onTouchEvent also tells the parent whether it may take the touch, so a pager turns the
 * page only when the picture is unzoomed or at its horizontal edge.
 */
package com.netease.vopen.view.photodraweeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee that can be zoomed: pinch to scale between the minimum and maximum scale,
 * double tap to step minimum -> medium -> maximum -> minimum, drag to move a zoomed picture.
 * The zoom is a matrix applied to the whole drawn picture; while the picture can still move in
 * the drag direction the parent (a pager) is kept from taking the touch.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for getScale, reused so each read needs no new array.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;
    private float minimumScale = 1.0f;
    private float mediumScale = 2.0f;
    private float maximumScale = 3.0f;
    private boolean loadCompleted;
    private boolean longPic;
    /**
     * -1 means the picture size is unknown; pictureRect then uses the whole view.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    /**
     * dx of the last drag step, reset on each down; its sign tells atHorizontalEdge which way the
     * finger moves.
     */
    private float lastScrollDx;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the pinch result, then turns it back into a factor: at scale 2.8 a factor
                // of 1.2 would give 3.36, clamped to 3, so the applied factor is 3 / 2.8.
                float target = Math.max(minimumScale, Math.min(maximumScale, getScale() * detector.getScaleFactor()));
                scaleAround(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                lastScrollDx = 0;
                // Returning true marks the down as handled, so this view keeps getting the
                // gesture's later events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Steps 1 -> 2 -> 3 -> 1 with the default scales; the 0.01 margin keeps float
                // drift near a step from skipping it.
                float target = scale < mediumScale - 0.01f ? mediumScale
                        : scale < maximumScale - 0.01f ? maximumScale : minimumScale;
                zoomTo(target, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored while a pinch runs, so the two gestures do not both move the
                // picture.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                lastScrollDx = dx;
                // dx and dy are distances scrolled, positive when the finger moves left or up, so
                // the matrix moves by their negation to follow the finger.
                matrix.postTranslate(-dx, -dy);
                fitBounds();
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // The matrix applies to everything the parent class draws; save and restore keep it off
        // any later drawing.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; either one handling it is enough.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        ViewParent parent = getParent();
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // On a fresh touch the parent is kept out while zoomed beyond the minimum, so a drag
            // pans instead of turning the page.
            parent.requestDisallowInterceptTouchEvent(getScale() > minimumScale + 0.01f || event.getPointerCount() > 1);
        } else if (parent != null && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger always keeps the parent out, so the pinch reaches the detector.
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (parent != null && event.getActionMasked() == MotionEvent.ACTION_MOVE && atHorizontalEdge()) {
            // At an edge the parent may intercept again and take the rest of the swipe.
            parent.requestDisallowInterceptTouchEvent(false);
        }
        return handled || super.onTouchEvent(event);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    /** Whether the picture is shown at its minimum (unzoomed) scale. */
    public boolean isAtDefaultScale() {
        // The 0.01 margin absorbs float error left after scaling back to the minimum.
        return getScale() <= minimumScale + 0.01f;
    }

    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    public void setLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public void setIsLongPic(boolean longPic) {
        this.longPic = longPic;
    }

    public void setMinimumScale(float scale) {
        minimumScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maximumScale = scale;
    }

    /**
     * The loaded picture's size; the zoom starts again from the unscaled picture.
     */
    public void update(int imageWidth, int imageHeight) {
        // Resets the matrix to identity, which is scale 1 even when minimumScale differs.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        invalidate();
    }

    public float getScale() {
        matrix.getValues(values);
        // Only uniform scales and translations are posted, so the X scale entry is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Back to the minimum scale; a long picture is shown from its top.
     */
    public void resetScale() {
        matrix.reset();
        if (longPic) {
            // Long picture: scaling about the top keeps its top edge in place.
            matrix.postScale(minimumScale, minimumScale, getWidth() / 2f, 0);
        } else {
            matrix.postScale(minimumScale, minimumScale, getWidth() / 2f, getHeight() / 2f);
        }
        fitBounds();
        invalidate();
    }

    public void zoomTo(float scale, boolean animate) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    private void zoomTo(final float scale, final float focusX, final float focusY, boolean animate) {
        if (!animate) {
            scaleAround(scale / getScale(), focusX, focusY);
            return;
        }
        // Animates from the current scale to the target over 200 ms; each frame divides the
        // animated value by the current scale, so frames set an absolute scale instead of
        // stacking.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleAround((Float) animation.getAnimatedValue() / getScale(), focusX, focusY);
            }
        });
        animator.start();
    }

    private void scaleAround(float factor, float focusX, float focusY) {
        matrix.postScale(factor, factor, focusX, focusY);
        fitBounds();
        invalidate();
    }

    /**
     * Keeps the scaled picture over the view: no gap at an edge while it is larger than the view,
     * centred while it is smaller.
     */
    private void fitBounds() {
        RectF rect = pictureRect();
        float dx = fitOffset(rect.left, rect.width(), getWidth());
        float dy = fitOffset(rect.top, rect.height(), getHeight());
        matrix.postTranslate(dx, dy);
    }

    /**
     * Where the picture is drawn now: fitted into the view by its size from {@link #update}
     * (the whole view while that is unknown), then moved by the zoom.
     */
    private RectF pictureRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // Fit-centre into the view: a 1000 x 500 picture in a 1080 x 1920 view gets fit 1.08
            // and is drawn 1080 x 540 from top 690.
            float fit = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        }
        // Moves the unzoomed rectangle through the zoom matrix to get its current place.
        matrix.mapRect(rect);
        return rect;
    }

    private static float fitOffset(float trans, float content, float view) {
        // Smaller than the view: the offset centres it, so view 1000 and content 500 put the left
        // edge at 250.
        if (content <= view) {
            return (view - content) / 2f - trans;
        }
        // Gap at the start edge: shift back by it, e.g. trans 100 gives -100.
        if (trans > 0) {
            return -trans;
        }
        // Gap at the far edge: with view 1000, content 2000 and trans -1200 the end is at 800, so
        // shift by 200.
        if (trans + content < view) {
            return view - content - trans;
        }
        return 0;
    }

    private boolean atHorizontalEdge() {
        RectF rect = pictureRect();
        // True when the picture fits the width, or its left edge is reached while the finger moves
        // right (dx < 0), or its right edge is reached while it moves left; the 0.5 px margins
        // absorb rounding.
        return rect.width() <= getWidth() + 0.5f || (rect.left >= -0.5f && lastScrollDx < 0)
                || (rect.right <= getWidth() + 0.5f && lastScrollDx > 0);
    }
}
