/*
 * Keeps the stickers drawn over the image and edits them by touch. List order is draw order, so
 * the last sticker is drawn on top and hit-tested first. A down event selects the topmost sticker
 * under the finger and moves it to the end of the list. Later moves drag it, or with two fingers
 * scale and turn it about its own centre. Every edit is posted both to the sticker's matrix and to
 * its own translate, scale or rotate calls, then ends with updateMatrix. layerMatrix collects the
 * image's pan and zoom so that stickers added later start in step with the ones already placed.
 */
package com.netease.sdk.editor.img.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Layer of stickers over the image, in view pixels. One finger drags a sticker, two fingers scale
 * and turn it; touches that hit no sticker pass through to the views below.
 */
public class StickerView extends View {

    /**
     * onDrag fires on every one-finger move with the touch point in view pixels. onDragEnd fires
     * once, on up or cancel, and only if the sticker actually moved.
     */
    public interface Listener {
        void onDrag(float x, float y, Sticker sticker);

        void onDragEnd(float x, float y, Sticker sticker);
    }

    /**
     * Draw order: the last element is on top. It is also searched first by findSticker.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Pan and zoom of the image so far; new stickers are placed through it.
     */
    private final Matrix layerMatrix = new Matrix();
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When false, nothing is drawn and every touch returns false, so touches pass through.
     */
    private boolean showStickers = true;
    private boolean showRect;
    private Listener listener;
    /**
     * The selected sticker, or null. Moves only act on a sticker that was hit by the down event.
     */
    private Sticker current;
    private boolean dragged;
    /**
     * The previous pointer state, used to turn each move into a delta. A lastSpan of 0 means there
     * is no two-finger baseline yet.
     */
    private float lastX, lastY, lastSpan, lastAngle;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(3f);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowRect(boolean showRect) {
        this.showRect = showRect;
        invalidate();
    }

    public void setShowStickers(boolean showStickers) {
        this.showStickers = showStickers;
        invalidate();
    }

    public Collection<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Places the drawable at the view centre moved by (offsetX, offsetY) and scaled by scale, in
     * the image's current pan and zoom.
     */
    public void addSticker(Drawable drawable, float offsetX, float offsetY, float scale) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        // Example: in a 1080x1920 view with offset (0, 100), the centre is (540, 1060). A 200x100
        // sticker is then moved to (440, 1010), so that its centre lands there before it is scaled
        // about that point.
        float cx = getWidth() / 2f + offsetX;
        float cy = getHeight() / 2f + offsetY;
        Matrix m = sticker.getMatrix();
        m.setTranslate(cx - sticker.getWidth() / 2f, cy - sticker.getHeight() / 2f);
        m.postScale(scale, scale, cx, cy);
        // Appending the layer matrix places the new sticker in the image's current pan and zoom.
        m.postConcat(layerMatrix);
        sticker.translate(cx, cy);
        sticker.scale(scale, cx, cy);
        sticker.updateMatrix();
        stickers.add(sticker);
        invalidate();
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        // Clearing current stops later moves in this gesture from editing a removed sticker.
        if (current == sticker) {
            current = null;
        }
        invalidate();
    }

    public void clearStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public void scaleStickers(float scale, float focusX, float focusY) {
        // The layer matrix gets the same step so that addSticker places new stickers to match.
        layerMatrix.postScale(scale, scale, focusX, focusY);
        for (Sticker sticker : stickers) {
            sticker.getMatrix().postScale(scale, scale, focusX, focusY);
            sticker.scale(scale, focusX, focusY);
            sticker.updateMatrix();
        }
        invalidate();
    }

    public void translateStickers(float deltaX, float deltaY) {
        layerMatrix.postTranslate(deltaX, deltaY);
        for (Sticker sticker : stickers) {
            sticker.getMatrix().postTranslate(deltaX, deltaY);
            sticker.translate(deltaX, deltaY);
            sticker.updateMatrix();
        }
        invalidate();
    }

    /**
     * A sticker let go away from the picture comes back to the middle of the view.
     */
    public void onStickerDropped(Sticker sticker) {
        // Stickers that do not belong to this view are ignored.
        if (!stickers.contains(sticker)) {
            return;
        }
        float[] c = centerOf(sticker);
        // Example: a sticker centred at (900, 300) in a 1080x1920 view gets dx = -360 and dy =
        // 660.
        float dx = getWidth() / 2f - c[0], dy = getHeight() / 2f - c[1];
        sticker.getMatrix().postTranslate(dx, dy);
        sticker.translate(dx, dy);
        sticker.updateMatrix();
        invalidate();
    }

    private float[] centerOf(Sticker sticker) {
        // Maps the sticker's own centre (w/2, h/2) through its matrix into view pixels.
        float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getMatrix().mapPoints(c);
        return c;
    }

    private Sticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Walks from the top of the draw order down, so that among overlapping stickers the
        // visible one wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            // A matrix that cannot be inverted, such as one scaled to zero, gets no hit.
            if (!sticker.getMatrix().invert(inverse)) {
                continue;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            // The touch is tested in the sticker's own unrotated coordinates, so a turned sticker
            // is hit by its real outline and not its bounding box. Edges count as inside.
            if (p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    private void select(Sticker sticker) {
        for (Sticker s : stickers) {
            // Only the hit sticker is marked selected; passing null clears the selection.
            s.setSelected(s == sticker);
        }
        current = sticker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showStickers) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Sticker hit = findSticker(x, y);
                select(hit);
                invalidate();
                if (hit == null) {
                    // Returning false on the down event means the rest of this gesture goes to the
                    // views below.
                    return false;
                }
                // The touched sticker comes to the front.
                stickers.remove(hit);
                stickers.add(hit);
                dragged = false;
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the span and angle of the first two pointers as the baseline for the
                // next move.
                if (current != null && event.getPointerCount() >= 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float[] c = centerOf(current);
                    float span = span(event), angle = angle(event);
                    // Skips the first move after a baseline reset, which also avoids dividing by
                    // zero. Example: fingers going from 200 px to 300 px apart give a scale of
                    // 1.5.
                    if (lastSpan > 0) {
                        float scale = span / lastSpan;
                        current.getMatrix().postScale(scale, scale, c[0], c[1]);
                        current.scale(scale, c[0], c[1]);
                        // The turn is the change in the direction from pointer 0 to pointer 1
                        // since the last move.
                        current.getMatrix().postRotate(angle - lastAngle, c[0], c[1]);
                        current.rotate(angle - lastAngle, c[0], c[1]);
                        current.setRotation(current.getRotation() + angle - lastAngle);
                    }
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    float dx = x - lastX, dy = y - lastY;
                    current.getMatrix().postTranslate(dx, dy);
                    current.translate(dx, dy);
                    dragged = true;
                    if (listener != null) {
                        listener.onDrag(x, y, current);
                    }
                }
                // Updated in both branches, so that when one finger is left the drag does not
                // jump.
                lastX = x;
                lastY = y;
                current.updateMatrix();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                // The finger left down keeps dragging from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                // Example: when pointer 0 lifts, the position of pointer 1 becomes the drag
                // origin.
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement reports no drag end.
                if (current != null && dragged && listener != null) {
                    listener.onDragEnd(x, y, current);
                }
                dragged = false;
                return true;
            default:
                // Other actions are claimed only while a sticker is selected.
                return current != null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showStickers) {
            return;
        }
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
            // Only the selected sticker gets the white outline, and only when showRect is set.
            if (showRect && sticker.isSelected()) {
                canvas.drawPath(sticker.buildOutline(), rectPaint);
            }
        }
    }

    private static float span(MotionEvent e) {
        // Distance between pointers 0 and 1; for example, (0, 0) and (30, 40) give 50.
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        // Degrees in -180..180 of the direction from pointer 0 to pointer 1; for example, (0, 0)
        // to (0, 10) gives 90.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
