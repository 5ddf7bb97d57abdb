/*
 * Abstract binding for a plan discussion item that holds six views and three variables: a
 * RecOutGroup, a DiscussDetailViewModel and a JoinGroupHandler. The variables sit in protected
 * fields, which subclass setters fill and binding passes read. The constructor stores the views
 * once, and the setters are declared to accept null.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean;
import com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel;
import com.netease.vopen.feature.studycenter.ui.SCPlanDiscussFragment;

public abstract class PlanDiscussItemBinding extends ViewDataBinding {

    protected SCDiscussDetailBean.RecOutGroup recOutGroup;
    protected DiscussDetailViewModel viewModel;
    protected SCPlanDiscussFragment.JoinGroupHandler fragment;

    public final LinearLayout bottomLayout;
    public final SimpleDraweeView avatarIv;
    public final TextView countTv;
    public final TextView descTv;
    public final TextView titleTv;
    public final RelativeLayout rootLayout;

    /**
     * The parameters title, desc, count and bottom are stored in titleTv, descTv, countTv and
     * bottomLayout. Their order differs from the field declarations, so callers must follow this
     * signature.
     */
    protected PlanDiscussItemBinding(Object bindingComponent, View root,
       int localFieldCount, RelativeLayout rootLayout, SimpleDraweeView avatarIv, TextView title, TextView desc, TextView count, LinearLayout bottom) {
        super(bindingComponent, root, localFieldCount);
        this.bottomLayout = bottom;
        this.avatarIv = avatarIv;
        this.countTv = count;
        this.descTv = desc;
        this.titleTv = title;
        this.rootLayout = rootLayout;
    }

    public abstract void setRecOutGroup(@Nullable SCDiscussDetailBean.RecOutGroup recOutGroup);
    public abstract void setViewModel(@Nullable DiscussDetailViewModel viewModel);
    public abstract void setFragment(@Nullable SCPlanDiscussFragment.JoinGroupHandler fragment);

}
