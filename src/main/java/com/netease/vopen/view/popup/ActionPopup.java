/*
 * Shows a list of ActionBean labels as centred TextViews in a full-width PopupWindow anchored to
 * the bottom of the activity's decor view. ActionPopupBuilder collects the activity, actions and
 * animation style, build() constructs the views once, and show() then displays them. A tap passes
 * the row's index to the ActionChooseListener, and the popup stays open until it is dismissed.
 */
package com.netease.vopen.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.beans.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions that slides up from the bottom of the screen; a tap on one hands its index to
 * the ActionChooseListener, which dismisses the popup when it is done.
 */
public class ActionPopup extends PopupWindow {

    public interface ActionChooseListener {
        void onChoose(ActionPopup actionPopup, int index);
    }

    private final Activity activity;
    private ActionChooseListener chooseListener;

    /**
     * Private: built only through ActionPopupBuilder; the row views are made here, once.
     */
    private ActionPopup(Activity activity, List<ActionBean> actions, int animStyle) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // A null actions list throws here.
        for (int i = 0; i < actions.size(); i++) {
            // Final copy, so each row's listener reports its own index.
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(actions.get(i).action);
            item.setTextColor(Color.BLACK);
            // 16 sp text; rows are at least 48 dp tall, e.g. 144 px at density 3.
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setMinHeight((int) (48 * density));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseListener != null) {
                        chooseListener.onChoose(ActionPopup.this, index);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent drawable, so only the white list shows; focusable and outside-touchable let
        // an outside touch close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animStyle != 0) {
            setAnimationStyle(animStyle);
        }
    }

    public ActionPopup setChooseListener(ActionChooseListener listener) {
        this.chooseListener = listener;
        return this;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class ActionPopupBuilder {
        private final Activity activity;
        /**
         * Empty by default, so build() without setActions gives a popup with no rows.
         */
        private List<ActionBean> actions = new ArrayList<>();
        private int animStyle;

        public ActionPopupBuilder(Activity activity) {
            this.activity = activity;
        }

        public ActionPopupBuilder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public ActionPopupBuilder setActions(List<ActionBean> actions) {
            // Keeps the caller's list reference, which is read when build() runs.
            this.actions = actions;
            return this;
        }

        public ActionPopup build() {
            // Each build() makes a new popup from the current settings.
            return new ActionPopup(activity, actions, animStyle);
        }
    }
}
