/*
 * Builds a vertical list of text rows inside a focusable popup and shows it as a drop-down under
 * the anchor. Each tap runs the item's listener and then dismisses the popup. The masker is shown
 * before the popup opens. The one dismiss listener hides it and then calls the caller's listener,
 * whether the popup closed by a choice, an outside tap or Back.
 */
package com.netease.vopen.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down list of filter choices under an anchor view. A tap runs the item's listener and
 * closes the list; the masker view (a dim layer of the page) shows while the list is open.
 */
public class FilterPopup {

    public static class FilterItem {
        public String title;
        public View.OnClickListener listener;
    }

    public static PopupWindow show(View anchor, List<FilterItem> items, final View maskerView,
                                   final PopupWindow.OnDismissListener dismissListener) {
        LinearLayout layout = new LinearLayout(anchor.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final FilterItem item : items) {
            TextView view = new TextView(anchor.getContext());
            view.setText(item.title);
            view.setPadding(40, 24, 40, 24);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                    // Dismissed after the listener runs, so the masker hides and dismissListener
                    // runs for a choice as well as for an outside tap.
                    popup.dismiss();
                }
            });
            layout.addView(view);
        }
        // A transparent background drawable goes with outside-touchable so a tap outside the list
        // or Back closes the window.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (maskerView != null) {
                    maskerView.setVisibility(View.GONE);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        if (maskerView != null) {
            maskerView.setVisibility(View.VISIBLE);
        }
        popup.showAsDropDown(anchor);
        // Returned so the caller can dismiss the popup itself, which runs the same masker and
        // listener steps.
        return popup;
    }
}
