/*
 * Helpers for views: an estimate of a list's scroll offset, the Activity behind a view's context,
 * and a check that a view is on screen and visible enough.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public class ViewUtils {

    public static int getListScrollY(AbsListView mListView) {
        // An empty list has no child 0 and gives 0.
        View firstVisibleView = mListView.getChildAt(0);
        if (firstVisibleView == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = firstVisibleView.getTop();
        int height = firstVisibleView.getHeight();
        // Assumes every row has the first visible row's height, so the value is exact only for
        // equal-height rows. For example, first position 3, height 100 and top -40 give 3*100+40 =
        // 340.
        int scrollY = firstVisiblePosition * height - top;
        return scrollY;
    }

    public static Activity getActivity(View v) {
        Context ctx = null;
        try {
            if (v != null) {
                ctx = v.getContext();
                if (ctx instanceof Activity) {
                    return (Activity) ctx;
                }

                // A view's context can be a ContextWrapper around the Activity, so the loop walks
                // base contexts until it finds an Activity. It returns null for a null view, a
                // chain with no Activity, or any exception.
                while (ctx instanceof ContextWrapper) {
                    if (ctx instanceof Activity) {
                        return (Activity) ctx;
                    }
                    ctx = ((ContextWrapper) ctx).getBaseContext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param maxVisibleRatio [0, 1]
     */
    public static boolean isViewVisible(View v, double maxVisibleRatio) {
        // Returns true only if the window is visible, the view is attached, some of it is on
        // screen, it has a non-zero measured size, and its visible height reaches maxVisibleRatio
        // of its measured height. For example, height 200 and ratio 0.5 need at least 100 visible
        // pixels. The visible width is not compared.
        if (v == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!(v.getWindowVisibility() == View.VISIBLE &&
                    v.isAttachedToWindow())) {
                return false;
            }
        } else {
            if (!(v.getWindowVisibility() == View.VISIBLE &&
                    isAttachedCompat(v))) {
                return false;
            }
        }

        Rect rect = new Rect();
        if (!v.getGlobalVisibleRect(rect))
            return false;

        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (height <= 0 || width <= 0) {
            return false;
        }

        int visibleHeight = rect.bottom - rect.top;
        if (visibleHeight >= (height * maxVisibleRatio)) {
            return true;
        }
        return false;
    }

    /**
     * isAttachedToWindow only exists from KITKAT on, so on older versions a non-null window token
     * stands in for it.
     */
    private static boolean isAttachedCompat(View v) {
        boolean flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = v.isAttachedToWindow();
        } else {
            flag = v.getWindowToken() != null;
        }
        return flag;
    }
}
