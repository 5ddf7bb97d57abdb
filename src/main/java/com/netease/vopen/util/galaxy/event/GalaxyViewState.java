/*
 * Attach-state listener that measures how long a view stays attached and files the span with
 * EvDuManager. It works like BaseEvViewHolder but holds its identifiers in public fields instead
 * of abstract getters. The caller fills the fields and adds the object to a view. Attach stores a
 * start time, and detach converts it to a duration and adds a DuItem under evKey.
 */
package com.netease.vopen.util.galaxy.event;

import android.view.View;

import com.netease.vopen.core.log.UiLog;

public class GalaxyViewState implements View.OnAttachStateChangeListener {
    // type 枚举
    public static String TYPE_FREE = "free";
    public static String TYPE_PAYED = "payed";

    // layout type 枚举
    public static String LAYOUT_H = "H";
    public static String LAYOUT_S = "S";
    public static String LAYOUT_D = "D";

    protected long viewTime;

    public String id;
    public String offset;
    public String type;
    public String payType;
    public String layoutType;
    public String evKey;

    @Override
    public void onViewAttachedToWindow(View v) {
        viewTime = System.currentTimeMillis();
        // Despite the "du" label, this logs the start timestamp.
        UiLog.logInfo("GalaxyViewState", "onViewAttachedToWindow offset = " + offset + " du = " + viewTime);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        UiLog.logInfo("GalaxyViewState", "onViewDetachedFromWindow offset = " + offset + " du = " + viewTime);
        // The check skips detach events when no attach has set viewTime, so a listener added while
        // the view was already attached reports nothing.
        if (viewTime > 0) {
            viewTime = System.currentTimeMillis() - viewTime;
            UiLog.logInfo("GalaxyViewState", "onViewDetachedFromWindow addDuItem offset = " + offset + " du = " + viewTime);
            EvDuManager.getInstance().addItem(getEvKey(), buildDuItem());
        }
    }

    public String getId() {
        return id;
    }

    public String getOffset() {
        return offset;
    }

    public String getType() {
        return type;
    }

    public String getPayType() {
        return payType;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public String getEvKey() {
        return evKey;
    }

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
}
