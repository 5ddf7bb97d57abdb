/*
 * Shows a join-plan tip mask once, cutting a hole over guideView's on-screen bounds inside the
 * home activity's guide mask. It returns without showing anything if the activity is unusable, not
 * a HomeActivity, the view is missing, the flag in AppCache is already set, or the view sits at a
 * zero coordinate. The flag is set only when the mask is actually shown.
 */
package com.netease.vopen.feature.homepop;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView;

import java.util.ArrayList;
import java.util.List;

public class JoinPlanTipHelper {

    public static void showJoinPlanTip(final Activity activity, View guideView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (guideView == null) {
            return;
        }

        if (!(activity instanceof HomeActivity)) {
            return;
        }

        if (AppCache.isScFlag()) {
            return;
        }

        int[] location = new int[2];
        // Position relative to the window, so the hollow rect lines up with a mask drawn over the
        // window.
        guideView.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        // Uses the measured size, so guideView should already be measured. Example: left 40, top
        // 900, width 200, height 120 gives the rect (40, 900, 240, 1020).
        int right = left + guideView.getMeasuredWidth();
        int bottom = top + guideView.getMeasuredHeight();
        // A zero left or zero top aborts the tip, even when only one of them is zero.
        if (left == 0 || top == 0) {
            return;
        }

        RectF hollowRect = new RectF(left, top, right, bottom);
        RelativeLayout mView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_home_mask_sc_join_plan_tip, null);

        HollowingOutRectView.RectWrapper wrapper = new HollowingOutRectView.RectWrapper();
        wrapper.setIndex(302)
                .setRect(hollowRect)
                .setParentLayout(mView);

        List<HollowingOutRectView.RectWrapper> list = new ArrayList<>();
        list.add(wrapper);

        boolean result = ((HomeActivity) activity).showHomeSpGuideMask(list, null);
        // Marks the tip as shown only on success, so a failed attempt can be retried on a later
        // call.
        if (result) {
            AppCache.setScFlag();
        }
    }

}
