/*
 * Shows a list of classify items in a drop-down PopupWindow below an anchor view, with an optional
 * dim view behind it. show inflates the layout and fills a ClassifyPanel. It then slides the list
 * down from one list-height above its place while fading it in, and fades the dim view in. Picking
 * an item closes the window and then reports the pick. When a dim view is given, a click on the
 * popup's content view plays the reverse slide and fade and closes the window 360 ms later. Every
 * close goes through the window's dismiss listener, which hides the dim view and then calls the
 * caller's listener.
 */
package com.netease.vopen.feature.coursemenu.classify;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.netease.vopen.R;

import java.util.ArrayList;

public class ClassifyPopup {
    public static class ClassifyItem {
        public String text;

        public ClassifyItem(String text) {
            this.text = text;
        }
    }

    public interface DismissCallback {
        void onAnimationEnd();
    }

    public static PopupWindow show(final View anchorView, final View dimView,
                                   ArrayList<ClassifyItem> item, int currentSelectPosition, final ClassifyAdapter.ItemClickListener itemClickListener,
                                   final PopupWindow.OnDismissListener dismissListener) {
        // Returns null instead of a window when there is no anchor or nothing to show, so callers
        // must check the result.
        if (anchorView == null || item == null || item.size() == 0) {
            return null;
        }
        final View rootView = View.inflate(anchorView.getContext(),
                R.layout.course_menu_classify_pop_main, null);
        // Full width, as tall as its content, and focusable so the window takes focus while open.
        final PopupWindow popWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.pay_all_arrow);
        final View contentView = popWindow.getContentView();
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ClassifyPanel popupPanel = new ClassifyPanel();
        popupPanel.bind(contentView);
        popupPanel.setItems(item);
        // Runs after setItems, so the rebind it triggers draws the initial selection. bind has
        // already created the adapter these calls need.
        popupPanel.select(currentSelectPosition);
        popupPanel.setOnItemClickListener(new ClassifyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Closes the window first, then forwards the pick to the caller's listener, which
                // must be non-null here.
                popWindow.dismiss();
                itemClickListener.onItemClick(view, position);
            }
        });
        popWindow.showAsDropDown(anchorView, 0, 0);
        // The click-to-close handler on the content view is only installed when a dim view is
        // given. Without one, this method attaches no click handler to the content view.
        if (dimView != null) {
            dimView.setVisibility(View.VISIBLE);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissWithAnimation(anchorView.getContext(), popupPanel.getRecyclerView(), new
                            DismissCallback
                            () {
                        @Override
                        public void onAnimationEnd() {
                            // 外部的 dismiss callback 会在 popWindow.setOnDismissListener 里执行
                            popWindow.dismiss();
                        }
                    });
                }
            });
        }
        // Set on every shown window, so however the window closes, the dim view is hidden and the
        // outer listener is called.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimView != null) {
                    dimView.setVisibility(View.GONE);
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        if (contentView != null && anchorView != null) {
            // Measured with unspecified specs, so this is the list's natural height. For a list
            // 400 px tall, the slide starts at -400 and ends at 0, so it begins shifted up by its
            // own height.
            int list_height = measureHeight(popupPanel.getRecyclerView());
            popupPanel.getRecyclerView().startAnimation(createShowAnimation(anchorView
                    .getContext
                            (), -list_height));

        }
        if (dimView != null) {
            animateAlpha(dimView, 0f, 1f);
        }
        return popWindow;
    }

    private static void dismissWithAnimation(Context context, View list, final DismissCallback
            callback) {
        if (list != null) {
            int list_height = measureHeight(list);
            list.startAnimation(createHideAnimation(context, -list_height));
            // dismiss
            if (callback != null) {
                // The delay matches the 360 ms hide animation, so the window is closed only after
                // the list has slid out and faded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnimationEnd();
                    }
                }, 360);
            }
        }
    }

    /**
     * Both parts run for 360 ms together, and fillAfter keeps the list at its final position and
     * full opacity after the set ends.
     */
    private static Animation createShowAnimation(Context context, int listInitY) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, listInitY, 0);
        slideAnimation.setDuration(360);
        animationSet.addAnimation(slideAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(360);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Mirror of the show set: it slides from 0 to offsetY while fading to transparent, and
     * fillAfter keeps the list hidden until the window is closed.
     */
    private static Animation createHideAnimation(Context context, int offsetY) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, 0, offsetY);
        slideAnimation.setDuration(360);
        animationSet.addAnimation(slideAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(360);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    private static void animateAlpha(View view, float startAlpha, float endAlpha) {
        if (view == null) {
            return;
        }
        // If the view already has a view animation attached, that animation is cancelled and
        // cleared and no fade is started on this call. Otherwise the alpha property is animated
        // over 360 ms with a decelerating curve.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.clearAnimation();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha));
            set.setDuration(360);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();
        }
    }

    private static void measure(View view) {
        // UNSPECIFIED in both directions lets the view size itself with no limit, so the result
        // does not depend on the current layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }
}
