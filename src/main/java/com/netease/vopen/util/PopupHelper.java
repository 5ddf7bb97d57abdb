/*
 * Builds and shows PopupWindows: a category tag dropdown, a vertical options menu and an
 * update/delete plan menu, plus the fade and position helpers they use. The category and plan
 * popups share one pattern with a caller-supplied overlay view. The overlay is made visible and
 * faded in with animateAlpha, a tap on it dismisses the popup, and the dismiss listener hides it
 * again. The plan popup places itself with computePopupPosition, which picks above or below the
 * anchor and reports that choice so only the arrow on the matching side shows.
 */
package com.netease.vopen.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryModuleBean;
import com.netease.vopen.feature.hmcategory.vh.CategoryPopupWindow;
import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.List;

/**
 * Popup相关的帮助类
 */

public class PopupHelper {

    /**
     * 执行透明度渐变的动画
     *
     * @param fromAlpha 透明度从
     * @param toAlpha   透明度到
     */
    public static void animateAlpha(final View target, float fromAlpha, float toAlpha) {
        // A null target does nothing.
        if (target == null) {
            return;
        }
        // This checks the legacy view Animation slot, not animators. When such an animation is
        // attached, this call only cancels and clears it and returns without starting a fade.
        if (target.getAnimation() != null) {
            target.getAnimation().cancel();
            target.clearAnimation();
            return;
        }
        AnimatorSet animSet = new AnimatorSet();
        // Animates the "alpha" property from fromAlpha to toAlpha over 360 ms, slowing toward the
        // end.
        animSet.play(ObjectAnimator.ofFloat(target, "alpha", fromAlpha, toAlpha));
        animSet.setDuration(360);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.start();
    }

    /**
     * 向下展开分类标签Popup动画
     * category tag popup expand animation.
     */
    public static PopupWindow showCategoryPopup(View anchor, View contentView,
                                                CategoryPopupWindow popupWindow, List<CommonCategoryModuleBean> tags, int categoryId) {
        // Shows nothing and returns null when any view or the popup is missing or there are no
        // tags.
        if (anchor == null || contentView == null || tags == null || tags.size() == 0 || popupWindow == null) {
            return null;
        }

        // 展示内容
        popupWindow.showTags(tags, categoryId);

        // Dismissal hides the overlay again, undoing the VISIBLE set below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }
        });

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            // Tapping the overlay outside the popup closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Fades the overlay in from fully transparent to opaque.
            animateAlpha(contentView, 0f, 1f);
        }

        // Opens directly below the anchor with no offset.
        popupWindow.showAsDropDown(anchor, 0, 0);

        return popupWindow;
    }

    /**
     * 显示一个选项列表的Popup
     */
    public static void showOptionsPopup(Context context, View anchor, int x, int y,
                                        List<PopupItem> items, final int selectedIndex,
                                        final PopupWindow.OnDismissListener listener) {
        // A null anchor or an empty item list shows nothing; the dismiss listener is then never
        // called.
        if (anchor == null || items == null || items.size() == 0) {
            return;
        }

        // A vertical container that gets one inflated row per item.
        LinearLayout popContenView = new LinearLayout(context);
        popContenView
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        popContenView.setOrientation(LinearLayout.VERTICAL);
        popContenView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_course_order_detail_pop));

        // The width is fixed at 85 dp and the height wraps the rows. Passing true makes the window
        // focusable, so the back key closes it.
        final PopupWindow popupWindow = new PopupWindow(popContenView, DeviceUtil.dpToPx(context, 85),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A non-null background together with setOutsideTouchable lets a touch outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        for (int i = 0; i < items.size(); i++) {
            final PopupItem item = items.get(i);
            // 填充Item
            View pop_item_view = View.inflate(anchor.getContext(), R.layout.pop_wndw_list_item_course_order_dtl, null);
            TextView popItem = (TextView) pop_item_view.findViewById(R.id.pop_item_tv);
            View divider = pop_item_view.findViewById(R.id.pop_item_divider);
            popContenView.addView(pop_item_view);
            popItem.setText(item.label);
            // Only the last row hides its divider. With 3 items, rows 0 and 1 keep a divider and
            // row 2 has none.
            if (items.size() == i + 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // An index outside the list, such as -1, leaves every row in the default colour.
            if (i == selectedIndex) {
                // 标记选择的项目
                popItem.setTextColor(context.getResources().getColor(R.color.community_43B478));
            }
            // 设置监听
            pop_item_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's own listener runs before the popup closes; an item without a
                    // listener just closes it.
                    if (item.clickListener != null) {
                        item.clickListener.onClick(v);
                    }
                    popupWindow.dismiss();
                }
            });
        }

        // 菜单的效果处理, 仅需set监听, 不用动画
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // x and y shift the popup from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, x, y);
    }

    /**
     * 显示更新/删除的Popup
     */
    public static PopupWindow showPlanPopup(View anchor, View containerView, PlanInfoBean plan,
                                            final MyPlanDtlActivity.PlanActionListener listener) {
        // A null anchor or plan shows nothing and returns null.
        if (anchor == null || plan == null) {
            return null;
        }
        final Context context = anchor.getContext();
        View popView = View.inflate(context, R.layout.pop_wndw_update_delete_plan, null);

        // measure(0, 0) is UNSPECIFIED in both directions and yields the layout's natural size.
        popView.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        TextView updatePlanItem = (TextView) popView.findViewById(R.id.update_plan_tv);
        // updateCount is captured when the popup is built. With a count above 0 the row is green,
        // shows the count and opens the plan on tap. With 0 it is grey and a tap only closes the
        // popup.
        final int updateCount = plan.getUpdateCount();
        if (updateCount > 0) {
            updatePlanItem.setText(String.format(context.getResources().getString(R.string.new_plan_update_count_1), String.valueOf(updateCount)));
            updatePlanItem.setTextColor(context.getResources().getColor(R.color.color_43b478));
            updatePlanItem.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_plan_update_count_1), null, null, null);
        } else {
            updatePlanItem.setText(context.getResources().getString(R.string.new_plan_update_count_0));
            updatePlanItem.setTextColor(context.getResources().getColor(R.color.color_4d3c3c43));
            updatePlanItem.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_plan_update_count_0), null, null, null);
        }
        updatePlanItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null && updateCount > 0) {
                    listener.onOpenPlan(plan);
                }
            }
        });

        TextView deletePlanItem = (TextView) popView
                .findViewById(R.id.delete_plan_tv);
        deletePlanItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete always closes the popup and reports the plan, whatever its update count.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onRemovePlan(plan);
                }
            }
        });

        // 菜单的效果处理, 仅需set监听, 不用动画
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way the popup closes hides the overlay and calls onListChanged. That
                // covers an item tap, an overlay tap and an outside touch.
                if (containerView != null) {
                    containerView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onListChanged();
                }
            }
        });

        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            animateAlpha(containerView, 0f, 1f);
        }

        final ImageView arrowUp = popView.findViewById(R.id.pop_arrow_up);
        final ImageView arrowDown = popView.findViewById(R.id.pop_arrow_down);
        // The listener runs inside computePopupPosition before it returns, so the arrows are set
        // before the popup is shown.
        int[] offsets = computePopupPosition(anchor, popView, new OnPositionListener() {
            @Override
            public void onPositionChanged(boolean isLayoutUp) {
                // Above the anchor, the lower arrow shows; below it, the upper one does. The
                // hidden arrow is INVISIBLE rather than GONE, so the popup keeps its measured
                // size.
                arrowUp.setVisibility(isLayoutUp ? View.INVISIBLE : View.VISIBLE);
                arrowDown.setVisibility(isLayoutUp ? View.VISIBLE : View.INVISIBLE);
            }
        });
        int arrowOffset = 16;
        // Moves the right-aligned x left by 16 dp. Example: screen 1080 px, popup 400 px, density
        // 3 gives 680 - 48 = 632.
        offsets[0] -= DeviceUtil.dpToPxApp(arrowOffset);
        // START|TOP means the offsets are absolute window coordinates, not positions relative to
        // the anchor.
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, offsets[0], offsets[1]);
        return popupWindow;
    }

    /**
     * Told which side computePopupPosition chose: true means above the anchor.
     */
    public interface OnPositionListener {
        void onPositionChanged(boolean isLayoutUp);
    }

    /**
     * 计算 PopupWindow 所在位置位置
     */
    public static int[] computePopupPosition(View anchorView, View popupView, OnPositionListener listener) {
        // Filled with the anchor's screen x and y.
        int[] location = new int[2];
        int[] offsets = new int[2];
        //获取屏幕高度和宽度
        int screenHeight = DeviceUtil.getWindowHeight(anchorView.getContext());
        int screenWidth = DeviceUtil.getWindowWidth(anchorView.getContext());
        //获取控件在屏幕的位置
        anchorView.getLocationOnScreen(location);
        //控件的高度
        int anchorHeight = anchorView.getHeight();
        // Auto calculate the size of the added layout
        popupView.measure(0, 0);
        // Sizes come from the measure call just above, so the popup view need not be attached yet.
        int popHeight = popupView.getMeasuredHeight();
        int popWidth = popupView.getMeasuredWidth();
        // Goes above when the space under the anchor is no larger than the popup. Example: screen
        // 2000, anchor top 1700, height 100 leaves 200; a 300 px popup goes above at y = 1700 -
        // 300 = 1400.
        boolean isLayoutUp = screenHeight - location[1] - anchorHeight <= popHeight; // 判断放置上方/下方
        if (isLayoutUp) {
            // x is the same on both sides: the popup's right edge sits on the screen's right edge.
            offsets[0] = screenWidth - popWidth; // 右对齐
            offsets[1] = location[1] - popHeight; // 上浮
        } else {
            offsets[0] = screenWidth - popWidth; // 右对齐
            offsets[1] = location[1] + anchorHeight; // 下浮
        }
        if (listener != null) {
            listener.onPositionChanged(isLayoutUp);
        }
        // Index 0 is x and index 1 is y, both absolute.
        return offsets;
    }

    /**
     * Popup可选项，包括Label和相应的点击监听器
     */
    public static class PopupItem {
        /**
         * Row text; clickListener may be null.
         */
        public String label;
        public View.OnClickListener clickListener;
    }

}
