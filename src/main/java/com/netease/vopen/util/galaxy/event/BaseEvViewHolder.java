/*
 * Base RecyclerView holder that measures how long its item view stays attached to a window and
 * reports that span to EvDuManager. The constructor registers attachListener when isTrackable()
 * allows it. Attach stores the current time in viewTime. Detach turns it into elapsed milliseconds
 * and files a DuItem, filled from the subclass getters, under getEvKey().
 */
package com.netease.vopen.util.galaxy.event;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseEvViewHolder extends RecyclerView.ViewHolder {
    // type 枚举
    public static String TYPE_FREE = "free";
    public static String TYPE_PAYED = "payed";

    // layout type 枚举
    public static String LAYOUT_H = "H";
    public static String LAYOUT_S = "S";
    public static String LAYOUT_D = "D";

    protected long viewTime;

    public BaseEvViewHolder(View itemView) {
        super(itemView);
        // isTrackable() runs inside the constructor, so an override sees the subclass's own fields
        // before they are assigned.
        if (itemView != null && this.isTrackable()) {
            itemView.addOnAttachStateChangeListener(attachListener);
        }
    }

    /**
     * attach/detach listener
     */
    public View.OnAttachStateChangeListener attachListener
            = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            viewTime = System.currentTimeMillis();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // viewTime changes here from a start timestamp to a duration, e.g. attached at 1000
            // and detached at 4500 gives 3500.
            viewTime = System.currentTimeMillis() - viewTime;
            EvDuManager.getInstance().addItem(getEvKey(), buildDuItem());
        }
    };

    public long getViewTime() {
        return viewTime;
    }

    private EvDuManager.DuItem buildDuItem() {
        EvDuManager.DuItem item = new EvDuManager.DuItem();
        item.itemId = this.getId();
        item.offset = this.getOffset();
        item.type = this.getType();
        item.payType = this.getPayType();
        item.layoutType = this.getLayoutType();
        item.du = getViewTime();
        return item;
    }

    public abstract String getId();

    public abstract String getOffset();

    public abstract String getType();

    public abstract String getPayType();

    public abstract String getLayoutType();

    public abstract String getEvKey();

    protected boolean isTrackable() {
        return true;
    }
}
