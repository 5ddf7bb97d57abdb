/*
 * Moves a point along a quadratic Bezier curve for an Android animator, bending the path between
 * the start and end Points toward one control point fixed at construction.
 */
package com.netease.vopen.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 贝赛尔曲线的路径演示
 */

public class BezierPointEvaluator implements TypeEvaluator {

    private Point controlPoint;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Point instances, or the casts throw ClassCastException.
        return interpolate(fraction, (Point) startValue, (Point) endValue);
    }

    public BezierPointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    // 贝塞尔公式：B(t) = p0 * (1 - t)^2 + 2 * t * (1 - t) * p1 + t^2 * p2
    public Point interpolate(float t, Point p0, Point p2) {
        // With t 0.5, p0 (0,0), control (100,0) and p2 (100,100), x is 50 + 25 = 75 and y is 25;
        // the int cast drops any fraction.
        int x = (int) ((1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * controlPoint.x + t * t * p2.x);
        int y = (int) ((1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * controlPoint.y + t * t * p2.y);
        return new Point(x, y);
    }
}
