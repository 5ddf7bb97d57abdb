/*
 * Builds a full-screen guide overlay. showMasks installs a HollowingOutRectView that holds the
 * highlight rectangles, then places the tip layout of each wrapper whose index it knows around
 * that wrapper's rectangle. Placement uses RelativeLayout rules and margins computed from the
 * rectangle and from the tip's own unconstrained measurement, with dp fallbacks when that
 * measurement comes back zero. When the rect view reports a touch outside, or dismiss is called
 * directly, the overlay removes itself from its parent and then passes the event to the
 * OutsideListener, if one is set.
 */
package com.netease.vopen.feature.home.mask;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.List;

/**
 * 首页分发tab新手引导框架
 *
 */

public class HomeTabMask extends RelativeLayout {

    /**
     * Created once per instance and reused across showMasks calls; each call replaces only its
     * rectangle list and listener.
     */
    private HollowingOutRectView rectView;

    /**
     * Optional; dismiss skips the callback while it is null.
     */
    private OutsideListener listener;

    public interface OutsideListener {
        public void onOutSide();
    }

    public HomeTabMask(Context context) {
        super(context);
        initView();
    }

    public HomeTabMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTabMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rectView = new HollowingOutRectView(getContext());
    }

    /**
     * Returns false and leaves the current children untouched when the list is null or empty;
     * otherwise it rebuilds the overlay and returns true. Each tip layout is added here as a
     * child, so it must not already belong to another parent, because Android's addView throws in
     * that case.
     */
    public boolean showMasks(List<HollowingOutRectView.RectWrapper> rectFWrappers) {
        if (rectFWrappers == null || rectFWrappers.size() == 0) {
            return false;
        }
        // Clearing first detaches the tips added by an earlier call, so the same tip layouts can
        // be passed in again, and rectView is not added twice.
        removeAllViews();
        rectView.setRectFWrappers(rectFWrappers);
        rectView.setListener(new HollowingOutRectView.OnOutsideListener() {
            @Override
            public void onOutSide() {
                dismiss();
            }
        });
        // Added before any tip, so the tips draw above the hollowed-out layer.
        addView(rectView);
        for (HollowingOutRectView.RectWrapper wrapper : rectFWrappers) {

            int index = wrapper.getIndex();
            RectF rect = wrapper.getRect();
            RelativeLayout tips = wrapper.getParentLayout();
            // A fresh LayoutParams for each wrapper, since each tip gets its own rules and
            // margins.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Anchored to the bottom edge, with a bottom margin of the rectangle's height plus
            // 10dp, and centered horizontally on the rectangle.
            if (index == 302) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = (int) (rect.height() + DeviceUtil.dpToPxApp(10));
                // Measured with UNSPECIFIED specs, so the tip reports its natural size before this
                // overlay has laid it out.
                tips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int w = tips.getMeasuredWidth();
                int h = tips.getMeasuredHeight();
                UiLog.logInfo("Home800Mask", "sp mask tips: width = " + w + " height = " + h);
                if (w == 0) {
                    // 测量宽度为 0 时使用默认宽度
                    w = DeviceUtil.dpToPxApp(202);
                }
                // Centers the tip on the rectangle. With rect.left 100, rect width 200 and w 160,
                // the margin is 100 + 100 - 80 = 120. w / 2 is integer division, and the cast
                // truncates the float sum.
                lp.leftMargin = (int) (rect.left + rect.width() / 2 - w / 2);
                addView(tips, lp);
            } else if (index == 301) {
                // Anchored to the top edge, pushed down by the rectangle's height plus 40dp, then
                // centered the same way as the 302 case.
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = (int) (rect.height() + DeviceUtil.dpToPxApp(40));
                tips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int w = tips.getMeasuredWidth();
                int h = tips.getMeasuredHeight();
                UiLog.logInfo("Home800Mask", "sp mask tips: width = " + w + " height = " + h);
                if (w == 0) {
                    // 测量宽度为 0 时使用默认宽度
                    w = DeviceUtil.dpToPxApp(202);
                }
                lp.leftMargin = (int) (rect.left + rect.width() / 2 - w / 2);
                addView(tips, lp);
            } else if (index == 303) {
                // Here the height is what counts, because the tip sits above the rectangle and is
                // not centered on it.
                tips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int w = tips.getMeasuredWidth();
                int h = tips.getMeasuredHeight();
                UiLog.logInfo("Home800Mask", "sp mask tips: width = " + w + " height = " + h);
                if (h == 0) {
                    // 测量高度为 0 时使用默认高度
                    h = DeviceUtil.dpToPxApp(51);
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Puts the tip's bottom edge 10dp above the rectangle; with rect.top 600 and h 150
                // the margin is 450 minus 10dp. The margin goes negative when the rectangle is
                // close to the top.
                lp.topMargin = (int) (rect.top - h - DeviceUtil.dpToPxApp(10));
                lp.leftMargin = DeviceUtil.dpToPxApp(8);
                addView(tips, lp);
            } else if (index == 304) {
                tips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int w = tips.getMeasuredWidth();
                int h = tips.getMeasuredHeight();
                UiLog.logInfo("Home800Mask", "sp mask tips: width = " + w + " height = " + h);
                if (h == 0) {
                    h = DeviceUtil.dpToPxApp(51);
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                // The offset comes from rect.bottom, which puts the tip 10dp below the rectangle
                // while it hugs the end edge with an 8dp margin.
                lp.topMargin = (int) (rect.bottom + DeviceUtil.dpToPxApp(10));
                lp.rightMargin = DeviceUtil.dpToPxApp(8);
                addView(tips, lp);
            }  else if (index == 305) {
                // The tip fills the whole overlay, so no measurement is needed. A wrapper with any
                // other index gets no tip.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                addView(tips, lp);
            }
            
        }
        return true;
    }

    public void setListener(OutsideListener listener) {
        this.listener = listener;
    }

    /**
     * Detaches from the parent first, so the listener sees the overlay already removed. If the
     * overlay is not attached, the listener is still notified.
     */
    public void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (listener != null) {
            listener.onOutSide();
        }
    }

}
