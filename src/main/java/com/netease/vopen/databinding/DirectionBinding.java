/*
 * Holds the three TextViews of the direction layout as public final fields. The constructor sets
 * them once from views the subclass locates, so callers can use them without looking them up.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DirectionBinding extends ViewDataBinding {

    public final TextView directionBtn;

    public final TextView titleTv;

    public final TextView directionTv;

    protected DirectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView directionBtn, TextView titleTv, TextView directionTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.directionBtn = directionBtn;
        this.titleTv = titleTv;
        this.directionTv = directionTv;
    }
}
