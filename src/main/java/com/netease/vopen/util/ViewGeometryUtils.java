/*
 * Measures view geometry. It estimates an AbsListView's vertical scroll offset from its first
 * visible child, and gives a view's bounds in screen coordinates as a RectF.
 */
package com.netease.vopen.util;

import android.graphics.RectF;
import android.view.View;
import android.widget.AbsListView;

public class ViewGeometryUtils {

    /**
     * 根据首个子view的头部位置计算list的当前滚动位置
     */
    public static int getListViewScrollY(AbsListView list) {
        // The estimate assumes every row has the first child's height. For example, position 3,
        // height 100 and top -40 give 340. An empty list returns 0.
        View c = list.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = list.getFirstVisiblePosition();
        int top = -c.getTop();
        return firstVisiblePosition * c.getHeight() + top;
    }

    /***
     * 获取view的在屏幕上的边框
     */
    public static RectF getViewScreenRect(View targetView) {

        RectF rectF = null;

        if (targetView == null) {
            return rectF;
        }

        // Uses the measured size, so a view that has not been measured yields a zero-size
        // rectangle at its screen position. A null view returns null.
        int targetViewWidht = targetView.getMeasuredWidth();
        int targetViewHeight = targetView.getMeasuredHeight();
        int[] xyPostions = new int[2];
        targetView.getLocationOnScreen(xyPostions);

        rectF = new RectF(xyPostions[0],
                xyPostions[1],
                targetViewWidht + xyPostions[0],
                targetViewHeight + xyPostions[1]);

        return rectF;
    }
}
