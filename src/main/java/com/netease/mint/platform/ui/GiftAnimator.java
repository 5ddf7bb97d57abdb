/*
 * addGift uses the lower lane only when it is empty and otherwise the upper lane. It clears the
 * chosen lane, adds one text item, and removes that item SHOW_MS later through a post on the item
 * itself.
 */
package com.netease.mint.platform.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.nim.socketdata.business.GiftData;

/**
 * The live room's two gift lanes: each gift sent shows its sender, gift and count in a free lane (the lower
 * one first) for a few seconds; a tap on it opens the sender's card.
 */
public class GiftAnimator {
    /**
     * How long each item stays in its lane, in milliseconds, as postDelayed takes it.
     */
    private static final long SHOW_MS = 3000;
    private final RelativeLayout lane;
    private final RelativeLayout laneUp;
    private final ResultCallback clickCallback;
    private final Activity activity;

    public GiftAnimator(RelativeLayout lane, RelativeLayout laneUp, ResultCallback clickCallback, Activity activity) {
        this.lane = lane;
        this.laneUp = laneUp;
        this.clickCallback = clickCallback;
        this.activity = activity;
    }

    public void addGift(final GiftData data) {
        // Nothing shows for a gift without gift details, or when there is no activity to build
        // views and read strings from.
        if (data == null || data.getGift() == null || activity == null) {
            return;
        }
        // Example: while the lower lane shows a gift, the next gift goes up. A third gift, with
        // both lanes busy, also goes up and replaces the upper one.
        final RelativeLayout target = lane != null && lane.getChildCount() == 0 ? lane : laneUp;
        if (target == null) {
            return;
        }
        // Keeps each lane to one item at a time.
        target.removeAllViews();
        final TextView item = new TextView(activity);
        item.setTextColor(0xffffffff);
        String nick = data.getUser() == null ? "" : data.getUser().getNick();
        // A count of zero or less shows as x1, and a missing user shows as an empty nick.
        item.setText(nick + " " + activity.getString(R.string.mint_chat_gift_sent, data.getGift().getName())
                + " x" + Math.max(1, data.getCount()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null && data.getUser() != null) {
                    clickCallback.callBack(data.getUser());
                }
            }
        });
        target.addView(item);
        // Removes only this item. If the lane was already cleared for a newer gift, that newer
        // item stays.
        item.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.removeView(item);
            }
        }, SHOW_MS);
    }
}
