/*
 * Abstract binding for a layout with text views, two layouts, a plain divider View, two custom
 * rating views (CourseRateStarView and CourseRateTotalView) and a nested CourseRateItemBinding. A
 * subclass passes all of them to the protected constructor once. The constructor also links the
 * nested binding to this one.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.pay.ui.views.CourseRateStarView;
import com.netease.vopen.feature.pay.ui.views.CourseRateTotalView;

public abstract class CourseRateBinding extends ViewDataBinding {
    @NonNull
    public final View bottomLine;
    @NonNull
    public final TextView hotSortTv;
    @NonNull
    public final TextView myRateTipsTv;
    /**
     * This field holds a child binding for an included layout, not a View. Its pending work is
     * driven by the binding that contains it.
     */
    @NonNull
    public final CourseRateItemBinding rateInclude;
    @NonNull
    public final TextView newSortTv;
    @NonNull
    public final TextView noRateTipsTv;
    @NonNull
    public final CourseRateStarView rateStarView;
    @NonNull
    public final CourseRateTotalView rateTotalView;
    @NonNull
    public final LinearLayout sortLayout;
    @NonNull
    public final RelativeLayout writeRateEnterLayout;
    @NonNull
    public final TextView writeRateTv;

    protected CourseRateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View bottomLine, TextView hotSortTv, TextView myRateTipsTv, CourseRateItemBinding rateInclude
        , TextView newSortTv, TextView noRateTipsTv, CourseRateStarView rateStarView, CourseRateTotalView rateTotalView
        , LinearLayout sortLayout, RelativeLayout writeRateEnterLayout, TextView writeRateTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLine = bottomLine;
        this.hotSortTv = hotSortTv;
        this.myRateTipsTv = myRateTipsTv;
        this.rateInclude = rateInclude;
        // This must follow the assignment because it reads the field. It marks this binding as
        // rateInclude's container, so the child's rebind requests are routed through this binding.
        setContainedBinding(this.rateInclude);
        this.newSortTv = newSortTv;
        this.noRateTipsTv = noRateTipsTv;
        this.rateStarView = rateStarView;
        this.rateTotalView = rateTotalView;
        this.sortLayout = sortLayout;
        this.writeRateEnterLayout = writeRateEnterLayout;
        this.writeRateTv = writeRateTv;
    }


}
