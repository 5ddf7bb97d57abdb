/*
 * Builds and shows a drop-down list popup below a view: one row per PopupItem, an optional mask
 * that fades in and closes the popup on tap, and a slide-and-fade entry animation. Row clicks run
 * the item's listener and then dismiss; dismissal hides the mask and notifies the caller's
 * listener through PopupDismissHandler. The content height is measured up front so the entry slide
 * starts exactly one content height above its final place.
 */
package com.netease.vopen.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.List;

public class PopupUtils {

    public static PopupWindow showListPopup(View parentView, List<PopupItem> itemList, View mask,
            PopupWindow.OnDismissListener listener) {
        // Returns null without showing anything for a null anchor or a null or empty list.
        if (parentView == null || itemList == null || itemList.size() == 0) {
            return null;
        }
        if (parentView == null) {
            return null;
        } else {
            View layoutView = View.inflate(parentView.getContext(), R.layout.pop_wndw_list_main,
                    null);
            // Full width and content height; passing true makes the window focusable.
            PopupWindow popupWndw = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background is set along with outside touch so touches outside the window dismiss
            // it.
            popupWndw.setBackgroundDrawable(new BitmapDrawable());
            popupWndw.setOutsideTouchable(true);

            View popupView = popupWndw.getContentView();
            LinearLayout rootTv = (LinearLayout) popupView.findViewById(R.id.pop_root_tv);
            for (int index = 0; index < itemList.size(); index++) {
                PopupItem item = itemList.get(index);
                View itemView =
                        View.inflate(parentView.getContext(), R.layout.pop_wndw_list_item, null);
                TextView itemTv = (TextView) itemView.findViewById(R.id.pop_item_tv);
                View divider = itemView.findViewById(R.id.pop_item_divider);

                rootTv.addView(itemView);
                itemView.setOnClickListener(new PopupItemClickListener(item, popupWndw));
                itemTv.setText(item.text);

                // Only the last row hides its divider; with three items, rows 0 and 1 show one and
                // row 2 does not.
                if (itemList.size() == index + 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }

            popupWndw.showAsDropDown(parentView, 0, 0);

            if (mask != null) {
                mask.setVisibility(View.VISIBLE);
                mask.setOnClickListener(new PopupCloseClickListener(popupWndw));
            }
            // Set on the popup, so a dismissal by row, mask or outside touch hides the mask and
            // reaches the caller's listener.
            popupWndw.setOnDismissListener(new PopupDismissHandler(mask, listener));

            if (popupView != null && parentView != null) {
                // The content is measured with unspecified specs to get its natural height; for a
                // 300 px list the slide runs from -300 to 0.
                int height = measureViewHeight(popupView);

                popupView.startAnimation(createSlideFadeAnimation(parentView.getContext(),
                        -height));
            }
            if (mask != null) {
                // If the mask already holds a view Animation, this call only clears it and the
                // mask appears without a fade.
                animateAlpha(mask, 0, 1.0f);
            }
            return popupWndw;
        }
    }

    private static Animation createSlideFadeAnimation(Context context, int height) {

        AnimationSet set = new AnimationSet(context, null);
        // fillAfter keeps the end state (offset 0, fully opaque) once the 360 ms slide and fade
        // finish together.
        set.setFillAfter(true);

        TranslateAnimation trans = new TranslateAnimation(0, 0, height, 0);
        trans.setDuration(360);

        set.addAnimation(trans);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(360);

        set.addAnimation(alpha);

        return set;
    }

    /**
     * Same cancel-or-start behaviour as AnimUtils.animateAlpha, but with a 360 ms duration to
     * match the popup's entry.
     */
    public static void animateAlpha(View target, float fromAlpha, float toAlpha) {

        if (target == null) {
            return;
        }
        if (target.getAnimation() != null) {
            target.getAnimation().cancel();
            target.clearAnimation();
        } else {
            final AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnim = ObjectAnimator.ofFloat(target, "alpha", new float[] {
                    fromAlpha, toAlpha
            });
            animatorSet.play(objectAnim);
            animatorSet.setDuration(360);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    private static int measureViewHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }

    private static void measureView(View view) {
        int widthSpec = 0;
        int heightSpec = 0;
        // UNSPECIFIED with size 0 lets the view take whatever size its content wants.
        widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    /**
     * One popup row: text is shown in the row, and clickListener is optional since the row
     * dismisses the popup either way.
     */
    public static class PopupItem {
        public String text;
        public View.OnClickListener clickListener;
    }
}
