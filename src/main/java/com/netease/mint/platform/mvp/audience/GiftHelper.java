/*
 * Builds the gift panel anew on each show: one text line per gift with its name and price, then
 * the balance line, inside a dark vertical layout. The layout is shown as a focusable popup at the
 * bottom of the parent. The balance view is kept so that a caller can update it through
 * getCountView after a recharge. A second show dismisses the earlier popup before it opens the new
 * one.
 */
package com.netease.mint.platform.mvp.audience;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.mvp.chatarea.ChatAreaPresenter;

/**
 * The live room's gift panel: the room's gifts with their prices, and the viewer's balance (its count view is
 * refreshed after a recharge), over the bottom of the room.
 */
public class GiftHelper {
    /**
     * Replaced on each show and null until the first show.
     */
    private TextView countView;
    private PopupWindow panel;

    public void show(Activity activity, View parent, GiftListBean gifts, Room room, User anchor,
                     ChatAreaPresenter chatAreaPresenter, long pendingGiftId, ImageView giftButton, boolean landscape) {
        // No panel opens for a finishing activity or when there is no parent to anchor it.
        if (activity == null || activity.isFinishing() || parent == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xee222222);
        // 12 dp of padding at the screen density, for example 24 px at density 2.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (gifts.getGiftList() != null) {
            for (GiftListBean.GiftBean gift : gifts.getGiftList()) {
                TextView item = new TextView(activity);
                item.setTextColor(0xffffffff);
                item.setText(gift.getName() + "  " + gift.getPrice());
                layout.addView(item);
            }
        }
        countView = new TextView(activity);
        countView.setTextColor(0xffffd54f);
        // The balance is shown as a whole number through an int cast.
        countView.setText(String.valueOf((int) gifts.getcCurrency()));
        layout.addView(countView);
        if (panel != null) {
            panel.dismiss();
        }
        // Full width and as tall as its content; passing true makes the popup focusable.
        panel = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, together with outside touch, lets a tap outside the panel
        // close it.
        panel.setBackgroundDrawable(new ColorDrawable(0));
        panel.setOutsideTouchable(true);
        panel.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Null before the first show; after a later show it is the new panel's balance view.
     */
    public TextView getCountView() {
        return countView;
    }
}
