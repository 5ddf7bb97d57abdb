/*
 * Abstract binding that exposes seven views of a plan group header item as public final fields.
 * The constructor stores the fields once. It declares no data variables, so a subclass only
 * supplies the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class GroupHeaderPlanItemBinding extends ViewDataBinding {

    public final ImageView groupHeaderPlanItemArrowIv;
    public final ImageView groupHeaderPlanItemEndIv;
    public final SimpleDraweeView groupHeaderPlanItemIv;
    public final LinearLayout groupHeaderPlanItemLl;
    public final TextView groupHeaderPlanItemSubtitleTv;
    public final TextView groupHeaderPlanItemTitleTv;
    public final RelativeLayout rootLayout;


    /**
     * Parameters come in a different order from the field declarations, with rootLayout first, so
     * callers must follow this signature rather than the field list.
     */
    protected GroupHeaderPlanItemBinding(Object bindingComponent, View root,
                                         int localFieldCount, RelativeLayout rootLayout, ImageView groupHeaderPlanItemArrowIv, ImageView groupHeaderPlanItemEndIv, SimpleDraweeView groupHeaderPlanItemIv, LinearLayout groupHeaderPlanItemLl, TextView groupHeaderPlanItemSubtitleTv, TextView groupHeaderPlanItemTitleTv) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.groupHeaderPlanItemArrowIv = groupHeaderPlanItemArrowIv;
        this.groupHeaderPlanItemEndIv = groupHeaderPlanItemEndIv;
        this.groupHeaderPlanItemIv = groupHeaderPlanItemIv;
        this.groupHeaderPlanItemLl = groupHeaderPlanItemLl;
        this.groupHeaderPlanItemSubtitleTv = groupHeaderPlanItemSubtitleTv;
        this.groupHeaderPlanItemTitleTv = groupHeaderPlanItemTitleTv;
    }

}
