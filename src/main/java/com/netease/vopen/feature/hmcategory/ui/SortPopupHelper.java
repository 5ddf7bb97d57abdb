/*
 * Builds a dropdown menu in code and shows it under an anchor view. Each option becomes a padded
 * text row, and the row at index selected gets the green color while the others get the plain text
 * color. Tapping a row calls that option's listener and then dismisses the window, which fires the
 * caller's onDismiss. The popup is returned so the caller can close it too.
 */
package com.netease.vopen.feature.hmcategory.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.List;

/**
 * The sort menu of a category list: one row per option under its anchor, the selected row in green.
 * A tap runs the option's listener and closes the menu.
 */
public class SortPopupHelper {

    public static class SortOption {
        public String label;
        public View.OnClickListener listener;
    }

    public static PopupWindow show(View anchor, List<SortOption> options, int selected,
                                   PopupWindow.OnDismissListener onDismiss) {
        Context context = anchor.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The true flag makes the window focusable, so it takes focus while open.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This is 12dp in pixels: at density 3, pad is 36, which gives each row 72px of side
        // padding and 36px at top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.size(); i++) {
            final SortOption option = options.get(i);
            TextView row = new TextView(context);
            row.setText(option.label);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            // A selected index outside 0..size-1 colors no row green.
            row.setTextColor(context.getResources().getColor(i == selected ? R.color.pay_43b478 : R.color.pay_333333));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option.listener != null) {
                        option.listener.onClick(v);
                    }
                    // The listener runs first, so onDismiss always comes after the option's
                    // action.
                    popup.dismiss();
                }
            });
            list.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, taps outside the window close it.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(onDismiss);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
