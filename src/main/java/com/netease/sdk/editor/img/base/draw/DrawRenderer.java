package com.netease.sdk.editor.img.base.draw;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes drawn over the image, in image pixels. Strokes of the running session are pending
 * until onEnd() applies them; onTouchDown() drops them and onStart() takes back the newest one.
 */
public abstract class DrawRenderer {

    public interface StateListener {
        /**
         * readyApply: the running session holds strokes that apply or undo would act on.
         */
        void onStateChanged(boolean readyApply);
    }

    public static class Stroke {
        public final Path path = new Path();
        public float width;
        public int color;
        /**
         * Drawing order across all renderers, so paint and mosaic strokes stack as drawn.
         */
        public long order;
        float lastX, lastY;
    }

    private static long strokeCounter;

    private final List<Stroke> strokes = new ArrayList<>();
    private int appliedCount;
    private Stroke current;
    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Begins a stroke at (x, y) in image pixels; viewScale is the image's on-screen scale, so the
     * brush keeps its on-screen size.
     */
    public void startStroke(float x, float y, float viewScale) {
        current = newStroke(viewScale);
        current.order = ++strokeCounter;
        current.path.moveTo(x, y);
        current.lastX = x;
        current.lastY = y;
    }

    public void moveStroke(float x, float y) {
        if (current == null) {
            return;
        }
        current.path.quadTo(current.lastX, current.lastY, (x + current.lastX) / 2, (y + current.lastY) / 2);
        current.lastX = x;
        current.lastY = y;
    }

    public void finishStroke() {
        if (current == null) {
            return;
        }
        current.path.lineTo(current.lastX, current.lastY);
        strokes.add(current);
        current = null;
        notifyState();
    }

    /**
     * Drops the stroke in progress (a second finger turned it into a gesture).
     */
    public void abortStroke() {
        current = null;
    }

    public Stroke getCurrentStroke() {
        return current;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    /**
     * True while anything is drawn, applied or pending.
     */
    public boolean releaseFramebuffer() {
        return !strokes.isEmpty();
    }

    /**
     * Takes back the newest pending stroke.
     */
    public void onStart() {
        if (strokes.size() > appliedCount) {
            strokes.remove(strokes.size() - 1);
        }
        notifyState();
    }

    /**
     * Drops every pending stroke; applied ones stay.
     */
    public void onTouchDown() {
        current = null;
        while (strokes.size() > appliedCount) {
            strokes.remove(strokes.size() - 1);
        }
        notifyState();
    }

    /**
     * Applies the pending strokes.
     */
    public void onEnd() {
        appliedCount = strokes.size();
        notifyState();
    }

    /**
     * Clears everything, applied strokes too.
     */
    public void onTouchUp() {
        current = null;
        strokes.clear();
        appliedCount = 0;
        notifyState();
    }

    private void notifyState() {
        if (stateListener != null) {
            stateListener.onStateChanged(strokes.size() > appliedCount);
        }
    }

    protected abstract Stroke newStroke(float viewScale);

    public abstract void drawStroke(Canvas canvas, Stroke stroke);
}
