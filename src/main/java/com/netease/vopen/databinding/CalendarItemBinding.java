/*
 * Abstract binding that holds an ImageView, a RelativeLayout and a TextView of one layout as
 * public final fields, set once through the protected constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CalendarItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView dialogCalendarItemIv;
    @NonNull
    public final RelativeLayout itemLayout;
    @NonNull
    public final TextView dialogCalendarItemTv;

    protected CalendarItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView dialogCalendarItemIv, RelativeLayout itemLayout, TextView dialogCalendarItemTv
    ) {
        // The view fields are assigned after super has reserved the observable slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogCalendarItemIv = dialogCalendarItemIv;
        this.itemLayout = itemLayout;
        this.dialogCalendarItemTv = dialogCalendarItemTv;
    }


}
