/*
 * Shows a full-width category dropdown as a PopupWindow laid over its anchor and animates it in
 * and out. showPopup inflates the layout, gives the items and selected position to a
 * ClassifyPopupView, slides its list down from above while fading it in, and fades in an optional
 * mask view. Closing by the arrow or by tapping the content area first plays the reverse slide and
 * dismisses after the same 360 ms; picking an item dismisses at once. The dismiss listener hides
 * the mask and calls the caller's listener, so every dismiss passes through it.
 */
package com.netease.vopen.feature.pay.popup;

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
import com.netease.vopen.feature.pay.adapter.ClassifyPopAdapter;
import com.netease.vopen.feature.pay.view.ClassifyPopupView;

import java.util.ArrayList;

public class PopupHelper {

    /**
     * Returns null and shows nothing when the anchor is null or the list is null or empty;
     * otherwise returns the window that was shown.
     */
    public static PopupWindow showPopup(final View anchor, final View maskView,
                                        ArrayList<ClassifyItem> itemList, int selectPos,
                                        final ClassifyPopAdapter.OnItemClickListener itemClickListener,
                                        final PopupWindow.OnDismissListener dismissListener) {
        if (anchor == null || itemList == null || itemList.size() == 0) {
            return null;
        }

        View contentView = View.inflate(anchor.getContext(), R.layout.pay_classify_pop_main, null);
        // The final true makes the window focusable, so it receives key events such as back.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pay_all_arrow);
        View contentLayout = popupWindow.getContentView();
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ClassifyPopupView popupView = new ClassifyPopupView();
        popupView.init(contentLayout);
        popupView.setItems(itemList);
        popupView.selectItem(selectPos);

        // The arrow closes with the hide animation, and dismiss runs only after the 360 ms delay
        // so the slide-up stays visible.
        popupView.setOnArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation(anchor.getContext(), popupView.getRecyclerView(), new OnFinishCallback() {
                    @Override
                    public void onFinished() {
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // Item taps skip the hide animation. The window is dismissed first, so the mask and
        // dismiss listener run before the caller's item handler. itemClickListener is invoked
        // without a null check.
        popupView.setOnItemClickListener(new ClassifyPopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupWindow.dismiss();
                itemClickListener.onItemClick(view, position);
            }
        });

        // showAsDropDown places the window below the anchor; a y offset of minus the anchor's
        // measured height moves it up so its top lines up with the anchor's top. For example, a
        // 120 px anchor gives an offset of -120.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());

        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            // Tap-to-close on the content area is wired only when a mask view is given.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWithAnimation(anchor.getContext(), popupView.getRecyclerView(), new OnFinishCallback() {
                        @Override
                        public void onFinished() {
                            popupWindow.dismiss();
                        }
                    });
                }
            });
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        if (contentLayout != null && anchor != null) {
            // The list is measured without limits so its full height is known before layout.
            // Starting the translate at minus that height, e.g. -400 for a 400 px list, makes it
            // slide down into place from just above.
            int topBorderHeight = measureHeight(popupView.getRecyclerView());
            popupView.getRecyclerView().startAnimation(createShowAnimation(anchor.getContext(), -topBorderHeight));
        }
        if (maskView != null) {
            // Fades the mask from transparent to opaque alongside the list animation.
            fadeAlpha(maskView, 0.0f, 1.0f);
        }
        return popupWindow;
    }

    /**
     * If topBorder is null no animation runs and the callback never fires, so the window stays
     * open. The Handler posts to the looper of the calling thread.
     */
    private static void hideWithAnimation(Context context, View topBorder, final OnFinishCallback callback) {
        if (topBorder != null) {
            int topBorderHeight = measureHeight(topBorder);
            topBorder.startAnimation(createHideAnimation(context, -topBorderHeight));
            if (callback != null) {
                // This delay equals the 360 ms duration in createHideAnimation; changing one
                // without the other cuts the animation short or leaves a pause before dismiss.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                }, 360);
            }
        }
    }

    /**
     * Runs a translate from fromY to 0 and an alpha from 0 to 1 together over 360 ms; fillAfter
     * keeps the end state once the set finishes.
     */
    private static Animation createShowAnimation(Context context, int fromY) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation animation;
        animation = new TranslateAnimation(0.0f, 0.0f, fromY, 0.0f);
        animation.setDuration(360);
        animationSet.addAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(360);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Mirror of createShowAnimation: moves from 0 to toY while fading out, and fillAfter keeps the
     * view hidden until the window goes away.
     */
    private static Animation createHideAnimation(Context context, int toY) {
        AnimationSet animationSet = new AnimationSet(context, null);
        animationSet.setFillAfter(true);
        TranslateAnimation animation;
        animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, toY);
        animation.setDuration(360);
        animationSet.addAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(360);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Uses a property animator on alpha. If the view still has a view Animation attached, that
     * animation is cancelled and cleared and no fade runs in this call, so alpha keeps its current
     * value.
     */
    private static void fadeAlpha(View view, float fromValue, float toValue) {
        if (view == null) {
            return;
        }
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.clearAnimation();
        } else {
            final AnimatorSet showSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", fromValue, toValue);
            showSet.play(alpha);
            showSet.setDuration(360);
            showSet.setInterpolator(new DecelerateInterpolator());
            showSet.start();
        }
    }

    private static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    /**
     * An UNSPECIFIED spec with size 0 in both directions lets the view report its wanted size,
     * with no parent limit applied.
     */
    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Invoked once the hide delay has passed.
     */
    public interface OnFinishCallback {
        void onFinished();
    }

    /**
     * One dropdown entry; it carries only the display name.
     */
    public static class ClassifyItem {

        public String name;

        public ClassifyItem(String name) {
            this.name = name;
        }
    }
}
