/*
 * A full-screen guide overlay that dims the screen except for highlighted rectangles and places
 * tip layouts beside them. updateUI receives the rectangle wrappers, clears the overlay, and hands
 * the whole list to one reused HollowingOutRectView that draws the cut-out holes. Wrappers tagged
 * with the top or bottom index also have their own tip layout added, pinned to the top or the
 * bottom of the overlay. A touch outside the holes removes the overlay from its parent and then
 * calls the optional dismiss listener. updateUI must run before the overlay shows anything.
 */
package com.netease.vopen.publish.view;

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
 * P&L - 功能说明：
 * 创作引导mask
 */
public class PubGuideMask extends RelativeLayout {

    /**
     * Created once in init and re-added on every updateUI call after removeAllViews detaches it.
     */
    private HollowingOutRectView mHollowingOutRectView;
    public static final String TAG = "PubGuideMask";
    /**
     * These index values pick where a wrapper's tip goes: 301 pins it to the top and 302 to the
     * bottom.
     */
    public static final int WRAPPER_TAG_TOP_SP = 301;
    public static final int WRAPPER_TAG_BOTTOM_SP = 302;

    public PubGuideMask(Context context) {
        super(context);
        init();
    }

    public PubGuideMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PubGuideMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHollowingOutRectView = new HollowingOutRectView(getContext());
    }

    public boolean updateUI(List<HollowingOutRectView.RectWrapper> list, int topMargin, int bottomMargin) {
        // A null or empty list returns false and leaves the current children untouched.
        if(list == null || list.size() == 0) {
            return false;
        }
        // Clearing first stops repeated calls from stacking views, and detaches the tip layouts
        // added before so they can be added again without a second parent.
        removeAllViews();
        mHollowingOutRectView.setRectFWrappers(list);
        mHollowingOutRectView.setListener(new HollowingOutRectView.OnOutsideListener() {
            @Override
            public void onOutSide() {
                // The overlay removes itself from whatever ViewGroup holds it before notifying the
                // listener.
                ViewParent parent = PubGuideMask.this.getParent();
                if(parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(PubGuideMask.this);
                }
                if(mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        addView(mHollowingOutRectView);
        // Wrappers with any other index still give a hole through the list passed above, but get
        // no tip layout.
        for(HollowingOutRectView.RectWrapper rectWrapper : list) {
            int index = rectWrapper.getIndex();
            RectF rectF = rectWrapper.getRect();
            RelativeLayout relativeLayout = rectWrapper.getParentLayout();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(index == WRAPPER_TAG_BOTTOM_SP) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                UiLog.logInfo(TAG, "rectF.height() = " + rectF.height() + " bottomMargin = " +  bottomMargin);
                // Lifts the tip above the highlighted rectangle: for example, a rect 150 px tall
                // plus 20 dp at 3x density (60 px) gives a 210 px bottom margin.
                layoutParams.bottomMargin = (int) (rectF.height() + DeviceUtil.dpToPxApp(20));
                // Measuring with UNSPECIFIED specs gives the tip layout's natural size before it
                // is attached; the result is used for the log line below.
                relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int width = relativeLayout.getMeasuredWidth();
                UiLog.logInfo(TAG, "sp mask tips: width = " + width + " height = " + relativeLayout.getMeasuredHeight());
                if(width == 0) {
                    width = DeviceUtil.dpToPxApp(202);
                }
                // Both tip positions indent 8 dp from the overlay's left edge.
                layoutParams.leftMargin = DeviceUtil.dpToPxApp(8);
                addView(relativeLayout, layoutParams);
            } else if(index == WRAPPER_TAG_TOP_SP) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The top tip uses the caller's topMargin directly, with no offset from the
                // rectangle.
                layoutParams.topMargin = topMargin;
                relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int width = relativeLayout.getMeasuredWidth();
                UiLog.logInfo(TAG, "sp mask tips: width = " + width + " height = " + relativeLayout.getMeasuredHeight());
                if(width == 0) {
                    width = DeviceUtil.dpToPxApp(202);
                }
                layoutParams.leftMargin = DeviceUtil.dpToPxApp(8);
                addView(relativeLayout, layoutParams);
            }
        }
        return true;
    }


    /**
     * Optional; onOutSide checks it for null before calling it.
     */
    private OnDismissListener mListener;
    public void setListener(OnDismissListener listener) {
        mListener = listener;
    }
    public interface OnDismissListener {
        void onDismiss();
    }

}
