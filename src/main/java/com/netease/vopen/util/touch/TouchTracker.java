package com.netease.vopen.util.touch;

import android.view.MotionEvent;

/**
 * This class is used to track touches from an OnTouchEvent.
 * It can track up to exactly two fingers on the screen.
 */

public class TouchTracker {
    // The current location of each pointer
    //用于追踪触摸事件，当前屏幕上的触摸点
    private final Vector2D[] currentPoints;
    // The previous location of each pointer
    private final Vector2D[] initialPoints;

    /**
     * maxPoints must be at least 2 once two-finger events arrive, because onTouchEvent writes
     * indexes 0 and 1.
     */
    public TouchTracker(int maxPoints) {
        currentPoints = new Vector2D[maxPoints];
        initialPoints = new Vector2D[maxPoints];
    }

    /**
     * Used to compute the subtractive delta between
     * two touches VectorF objects.
     * 计算两点相对位移（从minuend点到subtrahend点）
     *
     * @param minuend    The minuend
     * @param subtrahend The subtrahend
     * @return The result of the subtraction (or null, if minuend or
     * subtrahend is null -- any null argument results in a null
     * return. So, be careful.)
     */
    private static Vector2D computeDelta(Vector2D minuend,
                                         Vector2D subtrahend) {
        if ((minuend == null) || (subtrahend == null)) {
            return null;
        }
        // The order is reversed, so the result is subtrahend minus minuend, the vector from
        // minuend to subtrahend. For example, (1,1) and (4,5) give (3,4).
        return Vector2D.subtract(subtrahend, minuend);
    }

    /**
     * 屏幕中触摸的手指数目
     */
    public int countActivePoints() {
        int count = 0;
        for (int i = 0; i < currentPoints.length; i++) {
            if (currentPoints[i] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * 计算两指相对位移
     *
     * @param p1 点index索引值
     * @param p2 点index索引值
     */
    public Vector2D getDelta(int p1, int p2) {
        // Previous positions are used only when both pointers have one; otherwise current
        // positions are used, and the result is null if either pointer is missing.
        Vector2D deltaVec = null;

        // Prefer the previous positions, fall back to the current ones
        if ((initialPoints[p1] != null) && (initialPoints[p2] != null)) {
            deltaVec = computeDelta(initialPoints[p1], initialPoints[p2]);
        } else {
            deltaVec = computeDelta(currentPoints[p1], currentPoints[p2]);
        }
        return deltaVec;
    }

    /**
     * 仅仅返回当前两点相对位移
     */
    public Vector2D getCurrentDelta(int p1, int p2) {
        return computeDelta(currentPoints[p1], currentPoints[p2]);
    }

    /**
     * @param p1 点index索引值
     */
    public boolean isPointActive(int p1) {
        return currentPoints[p1] != null;
    }

    /**
     * 某一个点的移动增量
     */
    public Vector2D getPointDelta(int p1) {
        // Returns current minus previous position. On the first event after a finger goes down
        // both are equal, so the result is (0,0). An inactive pointer gives a new zero vector,
        // never null.
        if (isPointActive(p1)) {
            Vector2D initial = (initialPoints[p1] != null) ? (initialPoints[p1]) : (currentPoints[p1]);
            Vector2D delta = Vector2D.subtract(currentPoints[p1], initial);
            return delta;
        } else {
            return new Vector2D();
        }
    }

    /***
     * 处理点事件
     */
    public void onTouchEvent(MotionEvent me) {
        int action = me.getAction();
        int masked = action & MotionEvent.ACTION_MASK;

        //ACTION_POINTER_UP: 多指下非最后一指抬起, ACTION_UP：唯一一指抬起
        if ((masked == MotionEvent.ACTION_POINTER_UP)
                || (masked == MotionEvent.ACTION_UP)
                || (masked == MotionEvent.ACTION_CANCEL)) {
            // Any finger lifting clears slot 0, and with several fingers clears both slots, even
            // if a finger stays down. Tracking then restarts from fresh positions on the next
            // event.
            if (me.getPointerCount() == 1) {
                currentPoints[0] = null;
                initialPoints[0] = null;
            } else {
                currentPoints[0] = null;
                initialPoints[0] = null;

                currentPoints[1] = null;
                initialPoints[1] = null;
            }
            return;
        }

        // Only pointer indexes 0 and 1 are ever read; further fingers are ignored.
        if (me.getPointerCount() == 1) {//如果是单指，则单指是主指
            Vector2D vec0 = new Vector2D(me.getX(0), me.getY(0));

            // Keep the previous position, or start from the current one
            if (initialPoints[0] != null) {
                if (currentPoints[0] != null) {
                    // initialPoints is copied from currentPoints before currentPoints moves, so it
                    // holds the position from the previous event, not from touch-down.
                    initialPoints[0].setFrom(currentPoints[0]);
                }
            } else {
                initialPoints[0] = new Vector2D(vec0);
            }

            if (currentPoints[0] == null) {
                currentPoints[0] = vec0;
            } else {
                currentPoints[0].setFrom(vec0);
            }

        } else {
            for (int i = 0; i < 2; i++) {

                Vector2D vec = new Vector2D(me.getX(i), me.getY(i));

                if (i == 0) {
                    // Keep the previous position, or start from the current one
                    if (initialPoints[i] != null) {
                        if (currentPoints[i] != null) {
                            initialPoints[i].setFrom(currentPoints[i]);
                        }
                    } else {
                        initialPoints[i] = new Vector2D(vec);
                    }

                    if (currentPoints[i] == null) {
                        currentPoints[i] = vec;
                    } else {
                        currentPoints[i].setFrom(vec);
                    }

                } else {

                    if (initialPoints[i] != null) {
                        if (currentPoints[i] != null) {
                            initialPoints[i].setFrom(currentPoints[i]);
                        }
                    } else {
                        initialPoints[i] = new Vector2D(vec);
                    }

                    if (currentPoints[i] == null) {
                        currentPoints[i] = vec;
                    } else {
                        currentPoints[i].setFrom(vec);
                    }
                }
            }
        }
    }
}
