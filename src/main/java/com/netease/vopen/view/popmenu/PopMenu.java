/*
 * Builds a bottom menu of TextItem labels. PopMenuBuilder fills a PopMenu's item list and
 * animation style, and show() lays one TextView per item into a new PopupWindow at the bottom of
 * the activity's decor view. Taps report the item position to the PopMenuItemListener and leave
 * the menu open; dismiss and isShowing act on the window from the last show().
 */
package com.netease.vopen.view.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.view.menu.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of text items that pops up from the bottom of the screen; a tap on an item goes to the
 * PopMenuItemListener with its position.
 */
public class PopMenu {

    public interface PopMenuItemListener {
        void onItemClick(PopMenu menu, int position);
    }

    private final Context context;
    private final List<TextItem> items = new ArrayList<>();
    private int animStyle;
    private PopMenuItemListener itemListener;
    private PopupWindow window;

    /**
     * Private: instances come from PopMenuBuilder.
     */
    private PopMenu(Context context) {
        this.context = context;
    }

    public PopMenu setItemListener(PopMenuItemListener listener) {
        this.itemListener = listener;
        return this;
    }

    public List<TextItem> getItems() {
        // Returns the live list, so changes to it show on the next show().
        return items;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView view = new TextView(context);
            view.setText(items.get(i).getText());
            view.setGravity(Gravity.CENTER);
            // 32 px of vertical padding, not scaled by density.
            view.setPadding(0, 32, 0, 32);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(PopMenu.this, position);
                    }
                }
            });
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable and, with the call below, outside-touchable, so a touch outside the menu
        // dismisses it.
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent window background; the white comes from the layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        if (animStyle != 0) {
            window.setAnimationStyle(animStyle);
        }
        // A context that is not an Activity builds the window but shows nothing, and isShowing
        // then returns false.
        if (context instanceof Activity) {
            View root = ((Activity) context).getWindow().getDecorView();
            window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public static class PopMenuBuilder {
        private final PopMenu menu;

        public PopMenuBuilder(Context context) {
            menu = new PopMenu(context);
        }

        public PopMenuBuilder setAnimStyle(int animStyle) {
            menu.animStyle = animStyle;
            return this;
        }

        public PopMenuBuilder setItems(List<? extends TextItem> items) {
            // Copies the given items into the menu's own list, replacing earlier ones; a null list
            // throws.
            menu.items.clear();
            menu.items.addAll(items);
            return this;
        }

        /**
         * Returns the same menu on each call, so later builder calls change a menu already built.
         */
        public PopMenu build() {
            return menu;
        }
    }
}
